/* Stand-in for the app's server: start command, `java awserver.Main <port> [--user mobile:password:displayName]... [--friend mobileA:mobileB]...`. */
package awserver;

public class Main {
    public static void main(String[] args) throws Exception {
        Server.main(args);
    }
}
