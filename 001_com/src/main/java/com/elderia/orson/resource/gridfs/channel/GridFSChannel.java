/*
 * Holds the MongoDB client and GridFS bucket for one resource descriptor. init takes host and port
 * from the descriptor, lets the MONGODB_HOST and MONGODB_PORT environment variables override them,
 * adds credentials from system properties, builds pool options and then calls open. open creates
 * the client and bucket only when no client exists. close releases the client, so a later open
 * builds a new one.
 */
package com.elderia.orson.resource.gridfs.channel;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.elderia.orson.common.resources.channel.ResourceChannel;
import com.elderia.orson.common.resources.dto.ResourceElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class GridFSChannel extends ResourceChannel {

    /**
     * Set by open and returned by getGridFS; it stays null until open has run.
     */
    private GridFSBucket gridFS;
    private MongoClient client;
    private MongoClientOptions options;
    private List<ServerAddress> serverAddresses = new ArrayList<>();
    private List<MongoCredential> credentials = new ArrayList<>();

    public GridFSChannel() {
        super();
    }

    public GridFSChannel(ResourceElement descriptor) {
        super(descriptor);
    }

    @Override
    public void init() throws Exception {
        Map<String, String> env = System.getenv();
        name = descriptor.getName();
        host = descriptor.getObject("host", String.class);
        port = descriptor.getObject("port", Integer.class);

        Optional<String> HOST = Optional.ofNullable(env.get("MONGODB_HOST"));
        // A non-numeric MONGODB_PORT makes parseInt throw NumberFormatException, which escapes
        // init.
        Optional<Integer> PORT = Optional.ofNullable(env.containsKey("MONGODB_PORT") ? Integer.parseInt(env.get("MONGODB_PORT")) : null);

        Optional<String> userName = Optional.ofNullable(System.getProperty("mongo.user"));
        Optional<String> password = Optional.ofNullable(System.getProperty("mongo.pass"));
        Optional<String> database = Optional.ofNullable(System.getProperty("mongo.auth.db"));

        // Credentials are added only when both mongo.user and mongo.pass are set, with the auth
        // database defaulting to admin. For example, a user without a password gives an
        // unauthenticated client.
        if (userName.isPresent() && password.isPresent()) {
            credentials.add(MongoCredential.createCredential(userName.get(), database.orElse("admin"), password.get().toCharArray()));
        }
        // The lists are never cleared, so each call to init appends one more address and possibly
        // one more credential.
        serverAddresses.add(new ServerAddress(HOST.orElse(host), PORT.orElse(port)));
        setupOptions();
        open();
    }

    private void setupOptions() {
        // The Integer and Boolean values are unboxed into the builder's primitive parameters, so
        // any of these keys resolving to null throws NullPointerException. Reads prefer
        // secondaries.
        options = MongoClientOptions.builder()
                .minConnectionsPerHost(descriptor.getObject("minConns", Integer.class))
                .maxConnectionIdleTime(descriptor.getObject("maxConnIdleTime", Integer.class))
                .connectionsPerHost(descriptor.getObject("maxConns", Integer.class))
                .threadsAllowedToBlockForConnectionMultiplier(descriptor.getObject("maxThreads", Integer.class))
                .socketTimeout(descriptor.getObject("socketTimeout", Integer.class))
                .socketKeepAlive(descriptor.getObject("socketKeepAlive", Boolean.class))
                .connectTimeout(descriptor.getObject("connTimeout", Integer.class))
                .readPreference(ReadPreference.secondaryPreferred())
                .build();
    }

    @Override
    public void open() throws Exception {
        if (client == null) {
            if (credentials.isEmpty()) {
                client = new MongoClient(serverAddresses, options);
            } else {
                client = new MongoClient(serverAddresses, credentials, options);
            }
            // The database is named after the channel name taken from the descriptor in init, and
            // the bucket uses the driver's default bucket name.
            gridFS = GridFSBuckets.create(client.getDatabase(name));
        }
    }

    @Override
    public void close() throws Exception {
        if (client != null) {
            client.close();
            // Resetting the client to null lets open build a fresh one; until then gridFS still
            // refers to the bucket of the closed client.
            client = null;
        }
    }

    public GridFSBucket getGridFS() {
        return gridFS;
    }

    @Override
    public GridFSChannel getConcreteChannel() {
        return this;
    }
}
