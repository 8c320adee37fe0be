/*
 * DataMap that carries five extra string properties alongside its keyed entries: service,
 * serviceClass, location, processing and dispatching. They are set through the constructors or the
 * setters, and the two-argument constructor leaves location, processing and dispatching null.
 * Because the inherited toString renders the object through Gson's map handling, only the map
 * entries reach that JSON, not these fields. Nothing here links the properties to the map's
 * contents.
 */
package org.selnotia.baseutils.dto;

public class TaskServiceMap extends DataMap {
    private String service;
    private String serviceClass;
    private String location;
    private String processing;
    private String dispatching;

    public TaskServiceMap() {
        super();
    }

    public TaskServiceMap(String service, String serviceClass) {
        super();
        this.service = service;
        this.serviceClass = serviceClass;
    }

    public TaskServiceMap(String service, String serviceClass, String location, String processing,
            String dispatching) {
        super();
        this.service = service;
        this.serviceClass = serviceClass;
        this.location = location;
        this.processing = processing;
        this.dispatching = dispatching;
    }



    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProcessing() {
        return processing;
    }

    public void setProcessing(String processing) {
        this.processing = processing;
    }

    public String getDispatching() {
        return dispatching;
    }

    public void setDispatching(String dispatching) {
        this.dispatching = dispatching;
    }



}
