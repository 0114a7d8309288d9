package it.dralefen.sdk.internal;

/** Calls an endpoint that the config names at run time, such as the analytics endpoint. */
public class DynamicEndpointNetworkDescriptor extends BaseNetworkDescriptor {
}
