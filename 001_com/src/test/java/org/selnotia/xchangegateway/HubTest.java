package org.selnotia.xchangegateway;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.dispatcher.Dispatcher;
import org.selnotia.xchangegateway.xchange.lifecycle.ReadyState;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;
import org.selnotia.xchangegateway.xchange.subscriber.Receiver;

class HubTest {

	/** Answers each request by writing the reply into the message it receives. */
	static class Answering extends Target implements XChangeTarget<HashMap<String, String>> {
		Answering(String channel, String topic) {
			super(channel, topic, StateType.READY);
		}

		@Override
		public String getName() {
			return "answering";
		}

		@Override
		public void handle(HashMap<String, String> message) {
			// The reply goes into the received map itself; the test reads it back through the
			// dispatcher's result.
			message.put("answer", "hello " + message.get("question"));
		}

		@Override
		public void handle(HashMap<String, String>[] messages) {
			for (HashMap<String, String> message : messages) {
				handle(message);
			}
		}
	}

	@Test
	@Timeout(120)
	void blockingDispatchIsAnsweredByTheReceiverOnTheChannel(@TempDir Path dir) throws Exception {
		int port;
		// A free port picked by the system, closed again before the node binds its discovery
		// range.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path space = Files.createDirectories(dir.resolve("conf/space"));
		Files.writeString(space.resolve("space.json"), "{\"provider\":\"ignite\"}");
		// workingDir lies inside the temporary folder, so the node's files are deleted with it
		// after the test.
		Files.writeString(space.resolve("ignite.json"), "{\"className\":\"org.selnotia.xchangegateway.space.provider.IgniteSpaceProvider\","
				+ "\"configuration\":{\"igniteQuiet\":\"true\",\"clientMode\":false,\"workingDir\":\""
				+ dir.resolve("ignite").toString().replace("\\", "/") + "\","
				+ "\"tcpDiscoverySpi\":{\"hosts\":[\"127.0.0.1\"],\"ports\":\"" + port + ".." + (port + 9) + "\",\"singleNode\":true,"
				+ "\"multicastGroup\":\"239.255.0." + (port % 250 + 1) + "\"}}}");
		Path appCfg = dir.resolve("app.cfg");
		Files.writeString(appCfg, "{\"basePath\":\"" + dir.resolve("conf").toString().replace("\\", "/") + "\"}");
		ConfigurationManager.getInstance().init(appCfg.toString());
		Hub.instance.init();

		Receiver<HashMap<String, String>> receiver = Hub.instance.getChannel("Greeting").getReceiver("CREATE");
		receiver.register(new Answering("Greeting", "CREATE"));
		receiver.start();

		Dispatcher<HashMap<String, String>> dispatcher = Hub.instance.getChannel("Greeting").getDispatcher("CREATE");
		// The dispatcher is switched to blocking before the request is sent, matching the
		// getResult call below.
		dispatcher.block();
		HashMap<String, String> request = new HashMap<>();
		request.put("question", "world");
		// A random key keeps this request's result apart from any other on the dispatcher.
		String key = UUID.randomUUID().toString();
		dispatcher.dispatch(key, request, new ReadyState());

		assertEquals("hello world", dispatcher.getResult(key).get("answer"));
	}
}
