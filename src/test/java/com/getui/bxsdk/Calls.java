/*
 * Builds dynamic-proxy listeners that record each interface call's method name and arguments in
 * order. Tests can then wait for a callback by name and read its arguments. Because recording and
 * reading are synchronized, a polling test thread sees calls recorded on another thread.
 */
package com.getui.bxsdk;

import com.getui.bxsdk.example.ExampleHost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Records every listener call by name, with its arguments; shared by the BX job and spot tests. */
public final class Calls implements InvocationHandler {
    public final List<String> names = new ArrayList<>();
    final List<Object[]> args = new ArrayList<>();

    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] a) {
        // Object methods are answered without being recorded: equals compares identity, hashCode
        // is the identity hash and toString gives "Calls".
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == a[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls";
        }
        names.add(method.getName());
        args.add(a);
        return null;
    }

    public synchronized boolean has(String name) {
        return names.contains(name);
    }

    public synchronized int count(String name) {
        int n = 0;
        for (String s : names) {
            if (s.equals(name)) {
                n++;
            }
        }
        return n;
    }

    public synchronized Object arg(String name, int i) {
        // Uses the first call with that name; a name never called gives index -1 and an
        // IndexOutOfBoundsException, and a call with no arguments stores a null array.
        return args.get(names.indexOf(name))[i];
    }

    public boolean await(String name) {
        // Polls has(name) through ExampleHost.runUntil with a limit of 20000.
        return ExampleHost.runUntil(() -> has(name), 20000);
    }

    @Override
    public synchronized String toString() {
        return names.toString();
    }
}
