package com.github.ixtevex.redisdata.request;

/**
 * Enum containing the types of binary operations available.
 */
public enum BinaryOperation {
    /**
     * NOT works on a single operand, while AND, OR and XOR combine several.
     */
    AND, OR, XOR, NOT
}
