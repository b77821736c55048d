/*
 * Empty subclass that inherits every request method from RequestBase unchanged.
 */
package com.ralvitec.evaluation.service.request;

public class HeadRequest extends RequestBase {
}
