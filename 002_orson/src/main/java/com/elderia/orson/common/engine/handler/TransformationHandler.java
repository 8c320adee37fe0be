package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.config.Descriptor;

/**
 * 
 * The Orson! framework.
 * 
 * transform param values keys.
 *
 */

public class TransformationHandler<E extends Entity, T extends EntityTask<E>> extends ProcessHandler<T> {

    /**
     * Renames input parameter keys using the "transform" entry of the "common" configuration. Keys
     * with no mapping keep their name.
     */
    @Override
    public void handle(final T object) throws Exception {
	
	DataTransport params = object.getInput().getParams();
	Descriptor<Describable> transform = ConfigurationManager.getInstance().getConfig("common", "transform");

	// The keys are copied into a separate list first, because params is modified inside the loop
	// below.
	List<String> toChange = params.keySet().stream().filter(key -> transform.getValue(key, String.class) != null).collect(Collectors.toCollection(ArrayList<String>::new));
	for (String key : toChange) {
	    String newKey = transform.getValue(key, String.class);
	    DataCarrier carrier = params.getDataCarrier(key);
	    carrier.setName(newKey);
	    // The carrier is stored under the new key before the old key, if different, is removed.
	    // If an entry already exists under the new key, it is replaced.
	    params.putDataCarrier(newKey, carrier);
	    if (!newKey.equals(key)) {
		params.remove(key);
	    }
	}
    }
}
