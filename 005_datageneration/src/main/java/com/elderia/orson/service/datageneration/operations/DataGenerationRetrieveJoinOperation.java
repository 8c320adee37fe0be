/*
 * Declares an empty class with no fields or methods.
 */
package com.elderia.orson.service.datageneration.operations;

public class DataGenerationRetrieveJoinOperation {
}
