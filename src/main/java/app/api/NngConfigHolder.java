/*
 * Base for classes that read the app-wide config store: each instance takes the ConfigStore from
 * AppConfig.instance when it is constructed and starts with its zone set to NNG, which subclasses
 * may change.
 */
package app.api;

import app.config.AppConfig;
import app.config.model.ConfigStore;
import app.config.model.StoreType;

public abstract class NngConfigHolder {

    public final ConfigStore config = AppConfig.instance.getConfigStore();

    public StoreType zone = StoreType.NNG;
}
