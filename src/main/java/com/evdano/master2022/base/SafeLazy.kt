/*
 * Computes a value once, on the first getValue call, using a volatile read and then a synchronized
 * re-check so concurrent callers share one result; the creator lambda is dropped afterwards.
 */
package com.evdano.master2022.base

/**
 * 线程安全的懒加载：首次取值时在锁内双重检查并创建，创建后释放 initializer。
 */
open class SafeLazy<T: Any>(creator: ()->T){
    @Volatile
    @JvmField
    var value: T? = null

    var initializer: (()-> T)? = creator

    fun getValue():T {
        var existing = value
        if(existing != null) return existing
        return synchronized(this) {
            val existingLocked = value
            if (existingLocked != null) existingLocked
            else {
                val typedValue = initializer!!()
                value = typedValue
                initializer = null
                typedValue
            }
        }
    }
}
