/*
 * The verbs the HTTP module can send; each constant's name is the verb itself.
 */
package com.base.http;

/**
 * 请求方式，toString() 即请求动词
 */
public enum HttpMethod {
    GET, POST, HEAD, PUT, DELETE
}
