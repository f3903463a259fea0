/*
 * Holds the address strings that one lookup of a host returned, in resolver order.
 */
package com.base.http.dns;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个主机解析到的IP
 */
public class DnsRecord {
    public final List<String> ips = new ArrayList<>();
}
