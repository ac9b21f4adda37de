/*
 * Contract for a REST client built on Jersey. Each HTTP verb takes query parameters and returns
 * the raw ClientResponse, and one post variant also carries a text body.
 */
package com.norsarel.restclient;

import com.sun.jersey.api.client.ClientResponse;

import javax.ws.rs.core.MultivaluedMap;

/**
 * interface for REST communication
 */
public interface IHttpClient {

    public ClientResponse get(MultivaluedMap<String,String> queryParams);
    public ClientResponse put(MultivaluedMap<String,String> queryParams);
    public ClientResponse post(MultivaluedMap<String,String> queryParams);
    public ClientResponse post(MultivaluedMap<String,String> queryParams, String text);
    public ClientResponse delete(MultivaluedMap<String,String> queryParams);

}
