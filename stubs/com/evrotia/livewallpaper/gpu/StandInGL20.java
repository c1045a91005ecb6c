/*
 * Stand-in for the GPU, which this machine does not have: a GL20 that accepts every call and
 * draws nothing. It hands out object names, reports every shader compiled and every program
 * linked with no attributes or uniforms, and offers eight texture units.
 */
package com.evrotia.livewallpaper.gpu;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInGL20 {
	private StandInGL20() {
	}

	public static GL20 create() {
		final AtomicInteger names = new AtomicInteger();
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
						((IntBuffer) args[2]).put(0, ok ? 1 : 0);
						return null;
					}
					if (name.equals("glGetIntegerv")) {
						((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 8 : 0);
						return null;
					}
					Class<?> type = method.getReturnType();
					if (type == int.class) {
						return name.startsWith("glGen") || name.startsWith("glCreate") ? names.incrementAndGet() : 0;
					}
					if (type == boolean.class) {
						return false;
					}
					if (type == float.class) {
						return 0f;
					}
					return type == String.class ? "" : null;
				});
	}
}
