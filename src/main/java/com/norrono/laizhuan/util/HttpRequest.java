package com.norrono.laizhuan.util;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.BaseAsynvTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request built from an entity: every field that is set becomes a parameter of the same
 * name, and the reply goes to the callback.
 */
public class HttpRequest {

	public static void requestHttpParams(HttpParamsEntity entity, HttpRequestCallback callback) {
		Map<String, String> map = new HashMap<String, String>();
		// Only fields declared in HttpParamsEntity itself are read, so fields added by a subclass
		// are never sent.
		for (Field field : HttpParamsEntity.class.getDeclaredFields()) {
			// Static and synthetic fields are not request parameters.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(entity);
				// Null fields are left out, but an empty string is still sent as a parameter.
				if (value != null) {
					map.put(field.getName(), value.toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// The request runs asynchronously; the callback receives the reply later.
		new BaseAsynvTask(map, callback).execute();
	}
}
