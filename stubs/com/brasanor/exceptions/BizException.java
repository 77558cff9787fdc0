package com.brasanor.exceptions;

/**
 * Stand-in for the framework's business exception: a runtime exception with a message.
 */
public class BizException extends RuntimeException {

    public BizException(String message) {
        super(message);
    }
}
