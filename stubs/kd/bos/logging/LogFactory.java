// Stand-in for the host platform: loggers that write to standard error with {} placeholders filled.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new StdErrLog(type.getSimpleName());
    }

    private static final class StdErrLog implements Log {

        private final String name;

        StdErrLog(String name) {
            this.name = name;
        }

        private void write(String level, String format, Object... args) {
            StringBuilder sb = new StringBuilder();
            int used = 0;
            int from = 0;
            String text = String.valueOf(format);
            for (int at = text.indexOf("{}"); at >= 0 && used < args.length; at = text.indexOf("{}", from)) {
                sb.append(text, from, at).append(args[used++]);
                from = at + 2;
            }
            sb.append(text.substring(from));
            Throwable t = args.length > used && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
            synchronized (System.err) {
                System.err.println(level + " [" + Thread.currentThread().getName() + "] " + name + " - " + sb);
                if (t != null) {
                    t.printStackTrace(System.err);
                }
            }
        }

        @Override
        public void info(String format, Object... args) {
            write("INFO", format, args);
        }

        @Override
        public void warn(String format, Object... args) {
            write("WARN", format, args);
        }

        @Override
        public void error(String format, Object... args) {
            write("ERROR", format, args);
        }
    }
}
