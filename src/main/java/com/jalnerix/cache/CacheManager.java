/*
 * Thin static wrapper over a Redis server. One JedisPool is built lazily from config.properties.
 * Each operation borrows a connection, runs a single Redis command and returns the connection when
 * its try block closes. The pool is the only shared state, so every method relies on pool() having
 * succeeded once.
 */
package com.jalnerix.cache;

import com.jalnerix.util.properties.PropertiesUtil;

import java.util.Map;
import java.util.Properties;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis缓存，地址取自config.properties的redis.host、redis.port
 */
public class CacheManager {

	private static JedisPool pool;

	/**
	 * Synchronized so that concurrent first calls build only one pool. If the port text is not a
	 * number, parseInt throws, pool stays null and the next call tries again.
	 */
	private static synchronized JedisPool pool() {
		if (pool == null) {
			Properties config = PropertiesUtil.getPropertiesBySrc("config.properties");
			pool = new JedisPool(config.getProperty("redis.host", "127.0.0.1"), Integer.parseInt(config.getProperty("redis.port", "6379")));
		}
		return pool;
	}

	public static String get(String key) {
		try (Jedis jedis = pool().getResource()) {
			return jedis.get(key);
		}
	}

	/**
	 * 写入缓存，seconds秒后过期
	 */
	public static void put(String key, String value, int seconds) {
		try (Jedis jedis = pool().getResource()) {
			jedis.setex(key, seconds, value);
		}
	}

	public static Map<String, String> getHash(String key) {
		try (Jedis jedis = pool().getResource()) {
			return jedis.hgetAll(key);
		}
	}

	public static String getHash(String key, String field) {
		try (Jedis jedis = pool().getResource()) {
			return jedis.hget(key, field);
		}
	}

	public static void putHash(String key, String field, String value) {
		try (Jedis jedis = pool().getResource()) {
			jedis.hset(key, field, value);
		}
	}

	public static long hashSize(String key) {
		try (Jedis jedis = pool().getResource()) {
			return jedis.hlen(key);
		}
	}

	public static void expire(String key, int seconds) {
		try (Jedis jedis = pool().getResource()) {
			jedis.expire(key, seconds);
		}
	}

	public static void removeHash(String key) {
		try (Jedis jedis = pool().getResource()) {
			jedis.del(key);
		}
	}
}
