package com.elderia.orson.service.datageneration.generator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * A payment card network: its name, the issuer identification number (IIN) prefixes its card
 * numbers start with and the length of its card numbers (check digit included). A prefix entry is
 * either a single prefix ("4") or an inclusive range of prefixes of equal length ("51-55").
 */
public class CardNetwork extends BaseDTO {

    private String name;
    private List<String> prefixes = new ArrayList<>();
    private Integer length;

    public CardNetwork() {
    }

    public CardNetwork(String name, Integer length, String... prefixes) {
        this.name = name;
        this.length = length;
        this.prefixes = new ArrayList<>(Arrays.asList(prefixes));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }
}
