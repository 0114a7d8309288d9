/*
 * Base for descriptors that locate a configuration resource. It keeps the server config, account
 * id and space id, and each subclass turns them into a URL through getConfigUrl, which can fail
 * with MalformedURLException.
 */
package it.dralefen.sdk.internal.config.network;

import it.dralefen.sdk.DralefenServerConfig;
import it.dralefen.sdk.internal.BaseNetworkDescriptor;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class ConfigNetworkDescriptor extends BaseNetworkDescriptor
{
    protected final DralefenServerConfig serverConfig;
    protected final String spaceId;
    protected final String accountId;

    public ConfigNetworkDescriptor(DralefenServerConfig serverConfig, String accountId, String spaceId)
    {
        // Only serverConfig and accountId are asserted, so spaceId may be null. The asserts run
        // only when assertions are enabled.
        assert(serverConfig != null);
        assert(accountId != null);

        this.serverConfig = serverConfig;
        this.accountId = accountId;
        this.spaceId = spaceId;
    }

    abstract public URL getConfigUrl() throws MalformedURLException;
}
