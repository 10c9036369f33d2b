// Stand-in for the host platform: a query condition that evaluates on in-memory rows.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    /** 依次追加的条件：{"and"|"or", QFilter} */
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /** 只支持恒真条件 "1=1"。 */
    public static QFilter of(String expr, Object... params) {
        // The params argument is ignored and any expression other than the always-true one throws
        // here, unlike the platform, which parses general expressions with ? placeholders filled
        // from params.
        if (!expr.replace(" ", "").equals("1=1")) {
            throw new UnsupportedOperationException("unsupported filter expression: " + expr);
        }
        return new QFilter(null, "true", null);
    }

    public QFilter and(QFilter other) {
        nests.add(new Object[]{"and", other});
        return this;
    }

    public QFilter or(QFilter other) {
        nests.add(new Object[]{"or", other});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        boolean result = "true".equals(cp) || matchAny(row, property);
        for (Object[] nest : nests) {
            QFilter other = (QFilter) nest[1];
            result = "and".equals(nest[0]) ? result && other.test(row) : result || other.test(row);
        }
        return result;
    }

    /** 路径经过分录集合时，任一分录满足即满足。 */
    private boolean matchAny(Object current, String path) {
        if (current instanceof Collection) {
            for (Object entry : (Collection<?>) current) {
                if (matchAny(entry, path)) {
                    return true;
                }
            }
            return false;
        }
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        Object next = current instanceof DynamicObject ? ((DynamicObject) current).get(head)
                : (current instanceof Number && "id".equals(head) ? current : null);
        if (dot >= 0) {
            return next == null ? compare(null) : matchAny(next, path.substring(dot + 1));
        }
        if (next instanceof Collection && !((Collection<?>) next).isEmpty()) {
            for (Object entry : (Collection<?>) next) {
                if (compare(entry)) {
                    return true;
                }
            }
            return false;
        }
        return compare(next);
    }

    private boolean compare(Object actual) {
        Object left = normalize(actual);
        switch (cp) {
            case "=":
                return same(left, value);
            case "!=":
            case "<>":
                return !same(left, value);
            case "in":
                return values().stream().anyMatch(v -> same(left, v));
            case "not in":
                return values().stream().noneMatch(v -> same(left, v));
            case "like":
                return left != null && value != null && String.valueOf(left).matches(
                        Pattern.quote(value.toString()).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
            case "<":
                return left != null && value != null && order(left) < 0;
            case "<=":
                return left != null && value != null && order(left) <= 0;
            case ">":
                return left != null && value != null && order(left) > 0;
            case ">=":
                return left != null && value != null && order(left) >= 0;
            default:
                throw new UnsupportedOperationException("unsupported operator: " + cp);
        }
    }

    private List<Object> values() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Character || v instanceof Enum) {
            return v.toString();
        }
        return v;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String) {
            try {
                return new BigDecimal(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean same(Object left, Object right) {
        left = normalize(left);
        right = normalize(right);
        if (left == null || right == null) {
            return left == right;
        }
        if (left instanceof Boolean || right instanceof Boolean) {
            return truth(left) == truth(right);
        }
        BigDecimal l = number(left);
        BigDecimal r = number(right);
        if (l != null && r != null && (left instanceof Number || right instanceof Number)) {
            return l.compareTo(r) == 0;
        }
        return String.valueOf(left).equals(String.valueOf(right));
    }

    private static boolean truth(Object v) {
        return v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString());
    }

    private int order(Object left) {
        Object right = normalize(value);
        BigDecimal l = number(left);
        BigDecimal r = number(right);
        if (l != null && r != null) {
            return l.compareTo(r);
        }
        return String.valueOf(left).compareTo(String.valueOf(right));
    }
}
