/* Stand-in for the violation reporter's report (not served): a type, a key, a description and the violation. */
package monitor.violation.report.core;

public class Report {
    final String type;
    final String key;
    final String description;
    final Throwable throwable;

    private Report(ReportBuilder builder) {
        type = builder.type;
        key = builder.key;
        description = builder.description;
        throwable = builder.throwable;
    }

    public static class ReportBuilder {
        private final String type;
        private String key;
        private String description;
        private Throwable throwable;

        public ReportBuilder(String type) {
            this.type = type;
        }

        public ReportBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public ReportBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ReportBuilder setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public Report build() {
            return new Report(this);
        }
    }
}
