// Stand-in helper: implementations of BungeeCord API interfaces that answer only the members the stand-ins name.
package stubs;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.Function;

public final class Fake {

    private Fake() {
    }

    public static <T> T of(Class<T> type, String name, Map<String, Function<Object[], Object>> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Function<Object[], Object> answer = answers.get(method.getName());
            if (answer != null)
                return answer.apply(args);
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return name;
                default:
                    // Members without an answer throw here, unlike BungeeCord's real
                    // implementations of these interfaces.
                    throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
            }
        }));
    }
}
