package com.zalneno.frame.message;

/**
 * Stand-in for the outside service framework: the request message of a remote service call.
 */
public class ServiceMessage {
}
