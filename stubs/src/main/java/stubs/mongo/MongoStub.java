/*
 * MongoDB stand-in (not part of the product). No MongoDB server can be had here, so this launcher
 * starts de.bwaldvogel:mongo-java-server with its in-memory backend on 127.0.0.1 at the port given
 * as the first argument. The product reaches it with the real mongo-java-driver, like a MongoDB
 * server. Nothing is persisted: the data is gone when the process ends.
 *
 * Usage: java -jar stubs/target/mongo-stub.jar <port> [<db> <collection> <file.json> ...]
 *
 * Each further triple imports the documents of a JSON file into a collection before the stub
 * reports ready (the part mongoimport plays): the file holds either a JSON array of documents or
 * one document per line. Extended JSON ({"$oid": ...}, {"$date": ...}) is understood.
 */
package stubs.mongo;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

public final class MongoStub {

    private MongoStub() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || (args.length - 1) % 3 != 0) {
            System.err.println("usage: MongoStub <port> [<db> <collection> <file.json> ...]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));

        if (args.length > 1) {
            try (MongoClient client = new MongoClient("127.0.0.1", port)) {
                for (int i = 1; i < args.length; i += 3) {
                    List<Document> docs = readDocuments(args[i + 2]);
                    MongoCollection<Document> collection = client.getDatabase(args[i]).getCollection(args[i + 1]);
                    if (!docs.isEmpty()) {
                        collection.insertMany(docs);
                    }
                    System.out.println("imported " + docs.size() + " document(s) into " + args[i] + "." + args[i + 1]);
                }
            }
        }
        InetSocketAddress address = server.getLocalAddress();
        System.out.println("mongo stub listening on " + address.getHostString() + ":" + address.getPort());
        Thread.currentThread().join();
    }

    static List<Document> readDocuments(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).trim();
        List<Document> docs = new ArrayList<>();
        if (text.startsWith("[")) {
            docs.addAll(Document.parse("{\"docs\":" + text + "}").getList("docs", Document.class));
        } else {
            for (String line : text.split("\\R")) {
                if (!line.trim().isEmpty()) {
                    docs.add(Document.parse(line));
                }
            }
        }
        return docs;
    }
}
