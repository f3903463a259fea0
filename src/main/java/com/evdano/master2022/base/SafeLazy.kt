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
        var _v1 = value
        if(_v1 != null) return _v1
        // The second check under the lock stops two racing callers from both running the
        // initializer, which is then nulled so it can be collected.
        return synchronized(this) {
            val _v2 = value
            if (_v2 != null) _v2
            else {
                val typedValue = initializer!!()
                value = typedValue
                initializer = null
                typedValue
            }
        }!!
    }
}
