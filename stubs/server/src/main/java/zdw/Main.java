// Part of the stand-in for the app's backend: starts the HTTP API and the chat socket server.
// java -jar zdw-server.jar [apiPort] [chatPort] [drawDelaySeconds]
// (also -Dzdw.drawDelay=seconds, -Dzdw.seed=path/to/seed.json)
package zdw;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class Main {

    public static void main(String[] args) {
        try {
            int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
            int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
            double delay = Double.parseDouble(args.length > 2 ? args[2] : System.getProperty("zdw.drawDelay", "10"));
            State state = new State(System.getProperty("zdw.seed"), (long) (delay * 1000));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
            http.createContext("/", new Api(state));
            http.setExecutor(Executors.newCachedThreadPool());
            state.chat = new Chat(state, chatPort);
            state.chat.server.start();
            http.start();
            System.out.println("zdw-server ready api=" + apiPort + " chat=" + chatPort);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
