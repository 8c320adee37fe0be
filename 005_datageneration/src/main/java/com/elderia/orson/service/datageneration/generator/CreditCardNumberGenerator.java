package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Generates a card number for the network named by the part's data (e.g. "%CC|VISA%"): a prefix of
 * that network, random digits and a Luhn check digit. Unknown or missing data picks one of the
 * known networks at random. An optional pattern groups the digits, each '#' taking the next digit
 * (e.g. "%CC|#### #### #### ####|MASTERCARD%").
 */
public class CreditCardNumberGenerator extends BaseGenerator<String> {

    private static final char DIGIT = '#';

    private static final CardNetworkMap NETWORKS = new CardNetworkMap();

    static {
        put(new CardNetwork("VISA", 16, "4"));
        put(new CardNetwork("MASTERCARD", 16, "51-55", "2221-2720"));
        put(new CardNetwork("AMEX", 15, "34", "37"));
        put(new CardNetwork("DISCOVER", 16, "6011", "644-649", "65"));
        put(new CardNetwork("DINERS", 14, "300-305", "36", "38"));
        put(new CardNetwork("JCB", 16, "3528-3589"));
    }

    private static void put(CardNetwork network) {
        NETWORKS.put(network.getName(), network);
    }

    @Override
    public String parse(MaskPart part) {
        CardNetwork network = getNetwork(part.getData());
        if (network == null) {
            List<CardNetwork> networks = new ArrayList<>(NETWORKS.values());
            network = networks.get(ThreadLocalRandom.current().nextInt(networks.size()));
        }
        String number = prefix(network);
        number = number.concat(RandomStringUtils.randomNumeric(network.getLength() - number.length() - 1));
        return number.concat(String.valueOf(checkDigit(number)));
    }

    @Override
    public String format(MaskPart part) {
        String number = parse(part);
        String pattern = part.getPattern();
        if (!isValid(pattern) || !isPattern(pattern)) {
            return number;
        }
        // Each '#' takes the next digit; unused '#' are dropped and digits left over are appended.
        StringBuilder result = new StringBuilder();
        int next = 0;
        for (char c : pattern.toCharArray()) {
            if (c != DIGIT) {
                result.append(c);
            } else if (next < number.length()) {
                result.append(number.charAt(next++));
            }
        }
        return result.append(number.substring(next)).toString();
    }

    /**
     * Data is the name of a known network, matched ignoring case, spaces, '-' and '_'.
     */
    @Override
    public Boolean isData(String data) {
        return getNetwork(data) != null;
    }

    @Override
    public Boolean isPattern(String pattern) {
        return pattern != null && pattern.indexOf(DIGIT) >= 0;
    }

    private CardNetwork getNetwork(String data) {
        if (!isValid(data)) {
            return null;
        }
        return NETWORKS.get(data.replaceAll("[\\s_-]", "").toUpperCase());
    }

    private String prefix(CardNetwork network) {
        List<String> prefixes = network.getPrefixes();
        String prefix = prefixes.get(ThreadLocalRandom.current().nextInt(prefixes.size()));
        int dash = prefix.indexOf('-');
        if (dash < 0) {
            return prefix;
        }
        int from = Integer.parseInt(prefix.substring(0, dash));
        int to = Integer.parseInt(prefix.substring(dash + 1));
        return String.valueOf(ThreadLocalRandom.current().nextInt(from, to + 1));
    }

    /**
     * The Luhn check digit for the given digits: from the right, every other digit (starting with
     * the rightmost) is doubled, 9 is subtracted from doubles over 9, and the check digit brings
     * the sum to a multiple of 10.
     */
    public static int checkDigit(String digits) {
        int sum = 0;
        boolean doubled = true;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return (10 - sum % 10) % 10;
    }
}
