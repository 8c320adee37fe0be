/*
 * Space provider backed by an Apache Ignite node. initialize starts or reuses a node built from
 * the descriptor's "configuration" section, and the area, channel and queue methods wrap Ignite
 * caches, messaging and distributed queues in the space adapters. The node is held in a static
 * field, so every instance shares the node most recently set by initialize, and close on any
 * instance closes it for all. initialize must run before the other methods, since they all
 * dereference that node. Discovery addresses come from configured hosts or from NetworkUtil,
 * optionally with a port range appended.
 */
package org.selnotia.xchangegateway.space.provider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.IgniteCluster;
import org.apache.ignite.IgniteLogger;
import org.apache.ignite.IgniteMessaging;
import org.apache.ignite.IgniteQueue;
import org.apache.ignite.Ignition;
import org.apache.ignite.cache.CacheMode;
import org.apache.ignite.configuration.CacheConfiguration;
import org.apache.ignite.configuration.CollectionConfiguration;
import org.apache.ignite.configuration.IgniteConfiguration;
import org.apache.ignite.spi.communication.tcp.TcpCommunicationSpi;
import org.apache.ignite.spi.discovery.tcp.TcpDiscoverySpi;
import org.apache.ignite.spi.discovery.tcp.ipfinder.multicast.TcpDiscoveryMulticastIpFinder;
import org.json.JSONArray;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.NetworkUtil;
import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.space.SpaceChannel;
import org.selnotia.xchangegateway.space.SpaceQueue;
import org.selnotia.xchangegateway.space.adapter.IgniteSpaceAreaAdapter;
import org.selnotia.xchangegateway.space.adapter.IgniteSpaceChannelAdapter;
import org.selnotia.xchangegateway.space.adapter.IgniteSpaceQueueAdapter;
import org.selnotia.xchangegateway.space.logging.IgniteLoggingAdapter;

public class IgniteSpaceProvider
        extends BaseSpaceProvider {

    private static final String IGNITE = "ignite";
    public static final Integer IGNITE_QUEUE_LIMIT = 100000;
    public static final String[] IGNITE_PORTS = {"47100-47600"};
    /**
     * Shared by all instances; null until some instance's initialize runs.
     */
    private static Ignite ignite;
    private static IgniteCluster cluster;

    public IgniteSpaceProvider() {
    }

    public IgniteSpaceProvider(Descriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void initialize() {
        // Ignition.getOrStart returns an already running node with the same instance name instead
        // of starting a second one.
        ignite = Ignition.getOrStart(getConfiguration());
        cluster = ignite.cluster();
    }

    @Override
    public <K, V> SpaceArea<K, V> getArea(String name) {
        // A cache configuration named after the area is built on each call; getOrCreateCache
        // reuses an existing cache of that name, and a new cache gets the descriptor's onheap
        // setting.
        CacheConfiguration<K, V> cacheConfiguration = getCacheConfiguration(name);
        IgniteCache<K, V> map = ignite.getOrCreateCache(cacheConfiguration);
        InternalLogger.log(this.getClass(), " getArea: " + name);
        return new IgniteSpaceAreaAdapter<>(map);
    }

    @Override
    public void removeArea(String name) {
        // destroyCache removes the cache across the cluster, not just the local adapter.
        ignite.destroyCache(name);
    }

    @Override
    public SpaceChannel getChannel() {
        // Messaging scoped to all nodes of the cluster; the logged host names show which machines
        // it reaches.
        IgniteMessaging messaging = ignite.message();

        InternalLogger.log(this.getClass(), " getChannel()"+ "| hostNames(): "+messaging.clusterGroup().hostNames());
        return new IgniteSpaceChannelAdapter(messaging);

    }

    @Override
    public <T> SpaceQueue<T> getQueue(String name) {
        CollectionConfiguration configuration = new CollectionConfiguration();
        configuration.setCollocated(true);
        configuration.setCacheMode(CacheMode.REPLICATED);
        // Capacity 0 makes the queue unbounded in Ignite; the collection settings apply only when
        // the queue is first created, and an existing queue of that name is returned as is.
        IgniteQueue<T> queue = ignite.queue(name, 0, configuration);
        InternalLogger.log(this.getClass(), " getQueue() | name: "+name);
        return new IgniteSpaceQueueAdapter<>(queue);
    }

    /**
     * Builds the node settings from the "configuration" descriptor. Any exception is logged and
     * rethrown as an IllegalStateException.
     */
    protected IgniteConfiguration getConfiguration() {
        IgniteConfiguration igniteConfiguration = new IgniteConfiguration();

        try {

            Descriptor config = descriptor.getDescriptorFromPath("configuration", false);
            // Set as a JVM-wide system property before the node starts, defaulting to "false".
            System.setProperty("IGNITE_QUIET", config.optString("igniteQuiet", "false"));
            IgniteLogger log = new IgniteLoggingAdapter();

            igniteConfiguration.setGridLogger(log);

            // Defaults to client mode, so unless the descriptor says otherwise the node joins as a
            // client that stores no cache data.
            igniteConfiguration.setClientMode(config.optBoolean("clientMode", true));

            File workingDir = FileUtils.getFile(config.optString("workingDir", IGNITE));
            igniteConfiguration.setWorkDirectory(workingDir.getAbsolutePath());

            // Relative defaults resolve against the process's current directory, e.g.
            // "ignite/wal/archive"; forceMkdir below creates each directory with any missing
            // parents and throws if it cannot.
            File persistenceStorePath = FileUtils.getFile(config.optString("persistenceStorePath", IGNITE.concat("/persistence")));
            File walPath = FileUtils.getFile(config.optString("walPath", IGNITE.concat("/wal")));
            File walArchivePath = FileUtils.getFile(config.optString("walArchivePath", IGNITE.concat("/wal/archive")));

            if (workingDir != null) {
                FileUtils.forceMkdir(workingDir);
                FileUtils.forceMkdir(persistenceStorePath);
                FileUtils.forceMkdir(walPath);
                FileUtils.forceMkdir(walArchivePath);

                File home = FileUtils.getFile("");
                igniteConfiguration.setWorkDirectory(workingDir.getAbsolutePath());
                // FileUtils.getFile("") is the current directory, so Ignite home becomes its
                // absolute path.
                igniteConfiguration.setIgniteHome(home.getAbsolutePath());
            }

            // The node's startup cache is named by the "name" key, default "ignite", and reads the
            // same cacheConfiguration section as getArea.
            CacheConfiguration cacheConfiguration = getCacheConfiguration(config.optString("name", IGNITE));
            igniteConfiguration.setCacheConfiguration(cacheConfiguration);

            TcpCommunicationSpi communicationSpi = getTcpCommunicationSpi();
            igniteConfiguration.setCommunicationSpi(communicationSpi);

            TcpDiscoverySpi tcpDiscoverySpi = getTcpDiscoverySpi();
            igniteConfiguration.setDiscoverySpi(tcpDiscoverySpi);
            igniteConfiguration.setNetworkTimeout(config.optLong("networkTimeout", 60000));

        } catch (Exception ex) {
            // Any failure here, including a malformed discovery port value, stops node startup
            // with IllegalStateException.
            InternalLogger.log(IgniteSpaceProvider.class, "ERROR loading ignite configuration.", ex);
            throw new IllegalStateException("ERROR loading ignite configuration.", ex);
        }

        return igniteConfiguration;
    }

    private <K, V> CacheConfiguration<K, V> getCacheConfiguration(String name) {
        // Read on every call, so areas opened later get the same onheap setting, which defaults to
        // enabled.
        Descriptor config = descriptor.getDescriptorFromPath("configuration.cacheConfiguration", false);
        CacheConfiguration<K, V> cacheConfiguration = new CacheConfiguration<>(name);
        cacheConfiguration.setOnheapCacheEnabled(config.optBoolean("onheapCacheEnabled", true));
        return cacheConfiguration;
    }

    private TcpCommunicationSpi getTcpCommunicationSpi() {
        Descriptor config = descriptor.getDescriptorFromPath("configuration.tcpCommunicationSpi", false);
        TcpCommunicationSpi communicationSpi = new TcpCommunicationSpi();
        // The outbound queue limit defaults to IGNITE_QUEUE_LIMIT; timeouts are in milliseconds:
        // 60 s for writes, connects and idle connections, and 120 s as the maximum connect time.
        communicationSpi.setMessageQueueLimit(config.optInt("messageQueueLimit", IGNITE_QUEUE_LIMIT));
        communicationSpi.setSocketWriteTimeout(config.optLong("socketWriteTimeout", 60000));
        communicationSpi.setConnectTimeout(config.optLong("connectTimeout", 60000));
        communicationSpi.setMaxConnectTimeout(config.optLong("maxConnectTimeout", 120000));
        communicationSpi.setIdleConnectionTimeout(config.optLong("idleConnectionTimeout", 60000));
        communicationSpi.setReconnectCount(config.optInt("reconnectCount", 5));
        return communicationSpi;
    }

    private TcpDiscoverySpi getTcpDiscoverySpi() {
        Descriptor config = descriptor.getDescriptorFromPath("configuration.tcpDiscoverySpi", false);

        TcpDiscoverySpi tcpDiscoverySpi = new TcpDiscoverySpi();
        TcpDiscoveryMulticastIpFinder tcpDiscoveryMulticastIpFinder = new TcpDiscoveryMulticastIpFinder();

        String multicastGroup = config.optString("multicastGroup");
        // Applied only when FormatUtils.isValid accepts the value; otherwise the finder keeps its
        // own default group.
        if (FormatUtils.isValid(multicastGroup)) {
            tcpDiscoveryMulticastIpFinder.setMulticastGroup(multicastGroup);
        }

        String ports = config.optString("ports");
        JSONArray hostsArray = config.optJSONArray("hosts");
        List<String> hosts = new ArrayList<>();
        if (hostsArray != null) {
            try {
                hosts = ClassLoadUtil.bindStringList(hostsArray.toString(), String.class);
            } catch (Exception e) {
                // On a parse failure the error is logged and hosts stays empty, so the fallback
                // below takes over.
                InternalLogger.log(this.getClass(),"ERROR while retrieving the hosts from config ", e);
            }
        }

        if (hosts.isEmpty()) {
            // Fallback when "hosts" is absent, empty or unreadable.
            hosts.add(NetworkUtil.getMainAddress());
        }

        // A single host without singleNode is replaced by the addresses NetworkUtil derives from
        // its range and checks against IGNITE_PORTS; with two or more hosts, or with singleNode
        // true, the list is used as given.
        if (hosts.size() == 1 && !config.optBoolean("singleNode", false)) {
            List<String> ips = NetworkUtil.getIPRange(hosts.get(0));
            hosts = NetworkUtil.validate(ips.iterator(), IGNITE_PORTS);
        }

        if (FormatUtils.isValid(ports)) {
            // Each host gets ":" plus the whole ports value; for example, ports "48500..48502"
            // turns each host into host:48500..48502, an address-range form that Ignite's IP
            // finder accepts.
            tcpDiscoveryMulticastIpFinder.setAddresses(hosts.stream().map(host -> host.concat(":").concat(ports)).collect(Collectors.toList()));
            // The node itself listens in the same range it looks for the other nodes in, e.g.
            // "47500..47509".
            String[] range = ports.split("\\.\\.");
            // For "48500..48502", the local port is 48500 and the range is 48502 - 48500 = 2; a
            // single port such as "48500" gives range 0, and a non-numeric part throws
            // NumberFormatException.
            tcpDiscoverySpi.setLocalPort(Integer.parseInt(range[0].trim()));
            tcpDiscoverySpi.setLocalPortRange(range.length > 1 ? Integer.parseInt(range[1].trim()) - Integer.parseInt(range[0].trim()) : 0);
        } else {
            // Without ports, hosts are passed bare and the finder applies its default discovery
            // port range.
            tcpDiscoveryMulticastIpFinder.setAddresses(hosts);
        }

        tcpDiscoverySpi.setIpFinder(tcpDiscoveryMulticastIpFinder);
        tcpDiscoverySpi.setClientReconnectDisabled(config.optBoolean("clientReconnectDisabled", false));
        // Discovery timeouts are in milliseconds, 60 s each except for a 120 s maximum ack
        // timeout; reconnectCount defaults to 5.
        tcpDiscoverySpi.setAckTimeout(config.optLong("ackTimeout", 60000));
        tcpDiscoverySpi.setMaxAckTimeout(config.optLong("maxAckTimeout", 120000));
        tcpDiscoverySpi.setSocketTimeout(config.optLong("socketTimeout", 60000));
        tcpDiscoverySpi.setJoinTimeout(config.optLong("joinTimeout", 60000));
        tcpDiscoverySpi.setNetworkTimeout(config.optLong("networkTimeout", 60000));
        tcpDiscoverySpi.setReconnectCount(config.optInt("reconnectCount", 5));

        return tcpDiscoverySpi;
    }

    @Override
    public void close() {
        // Closes the shared static node, so every IgniteSpaceProvider instance loses it.
        ignite.close();
    }

}
