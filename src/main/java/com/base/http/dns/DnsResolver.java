/*
 * resolve writes and lookup reads one shared ConcurrentHashMap keyed by host name, so the two may
 * run on different threads. A host must have gone through resolve successfully at least once
 * before lookup returns anything.
 */
package com.base.http.dns;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DNS解析：记住每个主机最近一次解析到的IP，系统DNS失败时(UnknownHostException)用它直连。
 */
public class DnsResolver {

    /**
     * 不做IP回退的主机
     */
    public static final Set<String> bypassHosts = new HashSet<>();

    private static final Map<String, DnsRecord> records = new ConcurrentHashMap<>();

    /**
     * 解析url的主机并记下其IP；请求仍发往原地址。
     */
    public static String resolve(URL url) {
        String host = url.getHost();
        if (!bypassHosts.contains(host)) {
            try {
                DnsRecord record = new DnsRecord();
                // A new record is filled completely before the put, so a reader never sees a
                // half-filled list; an empty result still replaces the old record.
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    record.ips.add(address.getHostAddress());
                }
                records.put(host, record);
            } catch (Exception e) {
                // 解析失败时保留上次的记录
            }
        }
        return url.toString();
    }

    /**
     * 主机最近一次解析到的IP，没有时为null
     */
    public static DnsRecord lookup(String host) {
        return records.get(host);
    }
}
