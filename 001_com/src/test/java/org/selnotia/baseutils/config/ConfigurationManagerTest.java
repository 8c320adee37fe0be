/*
 * Builds a base folder holding one settings/server.json and an app.cfg pointing at it, then
 * initializes the shared ConfigurationManager. The file is read back by folder and name, both
 * mapped to Definition and as a raw object.
 */
package org.selnotia.baseutils.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.selnotia.baseutils.dto.Definition;

class ConfigurationManagerTest {

	@Test
	void initScansTheBaseFolderAndMapsAFileToItsClass(@TempDir Path dir) throws Exception {
		Path base = dir.resolve("base");
		Files.createDirectories(base.resolve("settings"));
		Files.writeString(base.resolve("settings/server.json"),
				"{\"name\":\"main\",\"path\":\"/core\",\"className\":\"a.B\",\"unknown\":1}");
		Path appCfg = dir.resolve("app.cfg");
		Files.writeString(appCfg, "{\"basePath\":\"" + base.toString().replace("\\", "/") + "\"}");

		ConfigurationManager manager = ConfigurationManager.getInstance();
		manager.init(appCfg.toString());

		// basePath comes back exactly as it was written into app.cfg, with forward slashes.
		assertEquals(base.toString().replace("\\", "/"), manager.getMainConfig().getProperty("basePath"));
		Definition server = manager.getConfig("settings", "server", Definition.class);
		assertEquals("main", server.getName());
		assertEquals("/core", server.getPath());
		assertEquals("a.B", server.getClassName());
		assertEquals("/core", manager.getConfig("settings", "server").getString("path"));
		// a name that is not in the tree maps to an empty object
		assertNull(manager.getConfig("settings", "absent", Definition.class).getName());
	}
}
