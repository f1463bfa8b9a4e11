/*
 * Keeps per-class caches built through CacheFactory, each filling an entry by calling one of the
 * factory functions here with the Java class. getOrCreateKotlinClass and newKPackageImpl read
 * kClassCache and kPackageCache and cast what they return. createClassInfo and createWeakClassInfo
 * build a type from the cached Kotlin class.
 */
package app.core

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.jvm.internal.KClassImpl
import kotlin.reflect.jvm.internal.KPackageImpl

private val kClassCache: ClassCache = CacheFactory.create { createKClassImpl(it) }

private val kPackageCache: ClassCache = CacheFactory.create { createKPackageImpl(it) }

private val classTypeCache: ClassCache = CacheFactory.create { createClassInfo(it) }

private val nullableClassTypeCache: ClassCache = CacheFactory.create { createWeakClassInfo(it) }

private val classMapCache: ClassCache = CacheFactory.create { createClassMap(it) }

/**
 * Builds a type with no arguments, reusing the KClassImpl from kClassCache instead of creating a
 * new one.
 */
public fun createClassInfo(jClass: Class<Any>): TypeInfo {
    val kClass = getOrCreateKotlinClass(jClass)
    return TypeFactory.createType(
        kClass, 
        emptyList(), 
        false, 
        emptyList()
    )
}

/**
 * The class argument is ignored: each call returns a new empty concurrent map, so every cached
 * class gets its own map.
 */
public fun createClassMap(jClass: Class<Any>) =
    ConcurrentHashMap<Any, Any>()

/**
 * Differs from createClassInfo only in passing true as the third argument to
 * TypeFactory.createType.
 */
public fun createWeakClassInfo(jClass: Class<Any>): TypeInfo {
    val kClass = getOrCreateKotlinClass(jClass)
    return TypeFactory.createType(
        kClass, 
        emptyList(), 
        true, 
        emptyList()
    )
}

private fun createKClassImpl(jClass: Class<Any>) = KClassImpl(jClass)

private fun createKPackageImpl(jClass: Class<Any>) = KPackageImpl(jClass)

/**
 * The cast holds because kClassCache fills its entries with createKClassImpl.
 */
public fun getOrCreateKotlinClass(jClass: Class<*>): KClassImpl<*> = kClassCache.get(jClass) as KClassImpl<*>

public fun newKPackageImpl(jClass: Class<*>): DeclarationContainer = kPackageCache.get(jClass) as DeclarationContainer
