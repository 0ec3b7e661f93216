package com.facebook;

/**
 * Stand-in for the Facebook SDK's response to a request.
 */
public class Response {
}
