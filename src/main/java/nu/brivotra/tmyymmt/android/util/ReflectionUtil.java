/*
 * Wraps Java reflection so callers can load a class by name, create instances, read public fields,
 * and find and call public methods. Each checked reflection exception is rethrown as a
 * RuntimeException that carries it as the cause. Overloads that take a class name resolve it with
 * Class.forName, and overloads that take an object use its runtime class. Both routes funnel into
 * one Class-based or Method-based overload that does the actual lookup or call. The single
 * type/value overloads turn into one-element arrays, and null arrays stand for no parameters.
 */
package nu.brivotra.tmyymmt.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

	/**
	 * Loads and initializes the named class through the caller's class loader.
	 */
	public static Class<?> getClass(String clz) {
		try {
			return Class.forName(clz);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates an instance through the public no-argument constructor.
	 */
	public static Object constractor(String clz) {
		return constractor(clz,(Class<?>[])null,(Object[])null);
	}
	public static Object constractor(String clz,Class<?> t,Object v) {
		// Both the type and the value must be non-null to pass one argument; if either is null,
		// the call falls back to the no-argument constructor, so a null argument can only be
		// passed through the array overload.
		if (t != null && v != null) {
			return constractor(clz,new Class<?>[]{t},new Object[]{v});
		} 
		return constractor(clz,(Class<?>[])null,(Object[])null);
	}
	public static Object constractor(String clz,Class<?>[] t,Object[] v) {
		try {
			// getConstructor finds only public constructors whose parameter types match t exactly,
			// and a null t or v counts as no parameters. An exception thrown inside the
			// constructor arrives wrapped twice, as an InvocationTargetException inside the
			// RuntimeException.
			return Class.forName(clz).getConstructor(t).newInstance(v);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a public field of the named class, declared or inherited, without reading its value.
	 */
	public static Field getFieldS(String clz, String field) {
		try {
			return Class.forName(clz).getField(field);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Looks the field up on the runtime class of obj, which may be a subclass of the declared
	 * type.
	 */
	public static Field getFieldS(Object obj, String field) {
		try {
			return obj.getClass().getField(field);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object fieldS(String clz, String field) {
		try {
			// A null receiver reads a static field; primitive values come back boxed.
			return Class.forName(clz).getField(field).get(null);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	public static Object field(Object obj, String field) {
		try {
			// Reads the field from obj itself, so instance fields work here as well as static
			// ones.
			return obj.getClass().getField(field).get(obj);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks up a public method with no parameters; every getMethod overload ends at the
	 * Class-based one below.
	 */
	public static Method getMethod(String clz, String method) {
		try {
			return getMethod(Class.forName(clz), method);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	public static Method getMethod(Object obj, String method) {
		return getMethod(obj.getClass(), method);
	}
	public static Method getMethod(Class<?> clz, String method) {
		return getMethod(clz, method, (Class<?>[])null);
	}
	/**
	 * Matches a one-parameter public method whose declared parameter type equals t exactly;
	 * passing a subclass of that type does not match.
	 */
	public static Method getMethod(String clz, String method, Class<?> t) {
		try {
			return getMethod(Class.forName(clz), method, new Class<?>[] { t });
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	public static Method getMethod(Object obj, String method, Class<?> t) {
		return getMethod(obj.getClass(), method, new Class<?>[] { t });
	}
	public static Method getMethod(String clz, String method, Class<?>[] t) {
		try {
			return getMethod(Class.forName(clz), method, t);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	public static Method getMethod(Object obj, String method, Class<?>[] t) {
		return getMethod(obj.getClass(), method, t);
	}
	public static Method getMethod(Class<?> clz, String method, Class<?>[] t) {
		try {
			// getMethod treats a null t as an empty parameter list.
			return clz.getMethod(method, t);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The methodS overloads call static methods and follow the same name-to-Class-to-Method chain
	 * as getMethod.
	 */
	public static Object methodS(String clz, String method) {
		try {
			return methodS(Class.forName(clz), method);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	public static Object methodS(Class<?> clz, String method) {
		return methodS(clz, method, (Class<?>)null, (Object)null);
	}
	public static Object methodS(String clz, String method, Class<?> t, Object v) {
		try {
			return methodS(Class.forName(clz), method, t, v);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	public static Object methodS(Class<?> clz, String method, Class<?> t, Object v) {
		// Same rule as the constructor overload: a null type or value drops the call to the
		// no-argument method.
		if (t != null && v != null) {
			return methodS(clz, method, new Class<?>[] { t }, new Object[] { v });
		} 
		return methodS(clz, method, (Class<?>[])null, (Object[])null);
	}
	public static Object methodS(String clz, String method, Class<?>[] t, Object[] v) {
		try {
			return methodS(Class.forName(clz), method, t, v);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	public static Object methodS(Class<?> clz, String method, Class<?>[] t, Object[] v) {
		try {
			return methodS(clz.getMethod(method, t), v);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		}
	}
	public static Object methodS(Method method, Object...v) {
		try {
			// Passing a null receiver works only for static methods; on an instance method invoke
			// throws NullPointerException, which none of these catches wraps.
			return method.invoke(null, v);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calls a public no-argument method on obj.
	 */
	public static Object method(Object obj, String method) {
		return method(obj, method, (Class<?>[])null, (Object[])null);
	}
	public static Object method(Object obj, String method, Class<?> t, Object v) {
		// A null type or value turns this into a no-argument call, just as in methodS.
		if (t != null && v != null) {
			return method(obj, method, new Class<?>[] { t }, new Object[] { v });
		} 
		return method(obj, method, (Class<?>[])null, (Object[])null);
	}
	public static Object method(Object obj, String method, Class<?>[] t, Object[] v) {
		try {
			// Looks the method up on obj's runtime class and then invokes it through the
			// Method-based overload below.
			return method(obj, obj.getClass().getMethod(method, t), v);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		}
	}
	public static Object method(Object obj, Method method) {
		return method(obj, method, (Object[])null);
	}
	public static Object method(Object obj, Method method, Object v) {
		// v is always wrapped into a one-element array, even when it is null, so a null value
		// passed as Object means one null argument rather than no arguments.
		return method(obj, method, new Object[] {v});
	}
	public static Object method(Object obj, Method method, Object[] v) {
		try {
			// Methods that return a primitive give back a boxed value, and void methods return
			// null.
			return method.invoke(obj, v);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

}
