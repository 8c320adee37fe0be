/*
 * Evaluates a ComparisonOperator between a reference side and a comparison side, and each side can
 * be a single element or a collection. The single-element compare handles only the equality
 * operators and throws for the rest. The collection overloads answer IN and NOT_IN with contains,
 * and for any other operator they call the single-element compare on each pair. Those calls go
 * through this, so a subclass that overrides only the single-element compare gets its extra
 * operators in every collection form as well.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import java.util.Collection;

import org.selnotia.baseutils.exception.UncomparableException;

public class BaseComparator<T> implements Comparator<T> {

    /**
     * The cast is unchecked because of erasure, so a value of the wrong type fails with
     * ClassCastException only when it reaches a typed override such as DateComparator's.
     */
    @Override
    public <X> Boolean compareAttributes(final T referenceElement, final ComparisonOperator comparison, final X comparisonElement) throws UncomparableException {

        return this.compare(referenceElement, comparison, (T)comparisonElement);
    }

    @Override
    public Boolean compare(final T referenceElement, final ComparisonOperator comparison, final T comparisonElement) throws UncomparableException {

        Boolean result = false;

        // On two single values IN acts as EQUAL and NOT_IN as NOT_EQL; a null reference element
        // makes equals throw NullPointerException.
        switch (comparison) {
            case EQUAL:
            case IN:
                if (referenceElement.equals(comparisonElement)) {
                    result = true;
                }
                break;
            case NOT_EQL:
            case NOT_IN:
                if (!referenceElement.equals(comparisonElement)) {
                    result = true;
                }
                break;
            default:
                throw new UncomparableException("Elements cannot be compared");
        }

        return result;
    }

    @Override
    public Boolean compare(final T referenceElement, final ComparisonOperator comparison, final Collection<T> comparisonElements) throws UncomparableException {

        // Starts true so an empty collection passes any looped operator. Example: reference 3 with
        // [3, 4] gives true for IN but false for EQUAL, since 3 does not equal 4.
        Boolean result = true;

        switch (comparison) {
            case IN:
                result = comparisonElements.contains(referenceElement);
                break;
            case NOT_IN:
                result = !comparisonElements.contains(referenceElement);
                break;
            default:
                for (T element : comparisonElements) {
                    if (!this.compare(referenceElement, comparison, element)) {
                        result = false;
                        break;
                    }
                }
        }

        return result;
    }

    @Override
    public Boolean compare(final Collection<T> referenceElements, final ComparisonOperator comparison, final T comparisonElement) throws UncomparableException {

        Boolean result = true;

        switch (comparison) {
            case IN:
                result = referenceElements.contains(comparisonElement);
                break;
            case NOT_IN:
                result = !referenceElements.contains(comparisonElement);
                break;
            default:
                for (T element : referenceElements) {
                    if (!this.compare(element, comparison, comparisonElement)) {
                        result = false;
                        break;
                    }
                }
        }

        return result;
    }

    @Override
    public Boolean compare(final Collection<T> referenceElements, final ComparisonOperator comparison, final Collection<T> comparisonElements) throws UncomparableException {

        // Every comparison element must pass: for IN each must be in referenceElements, and for
        // NOT_IN each must be absent. Example: [1, 2, 3] against [2, 5] with IN gives false
        // because 5 is missing.
        Boolean result = true;

        for (T element : comparisonElements) {
            switch (comparison) {
                case IN:
                    result = result && referenceElements.contains(element);
                    break;
                case NOT_IN:
                    result = result && !referenceElements.contains(element);
                    break;
                default:
                    for (T refElement : referenceElements) {
                        if (!this.compare(refElement, comparison, element)) {
                            result = false;
                            break;
                        }
                    }
            }
        }

        return result;
    }
}
