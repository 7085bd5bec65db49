/*
 * Main plugin class. On enable it runs two remote access checks, then builds the managers, loads
 * configuration and the database, and registers the commands and the player listener. The managers
 * stay reachable through getters and a static instance. Startup has two phases. enable()
 * constructs everything and schedules a repeating task. loadAfterServerLoaded() later cancels that
 * task and sets up economy, permissions, language support, items, menus, shops, price modifiers
 * and sounds. Many JDK and Bukkit calls go through private static wrappers that bind their target
 * on first use: a bootstrap resolves it with findHandle and wraps it in a MutableCallSite, and the
 * nested Linkage class caches that call site, or the failure, in an 80-slot array. Strings used by
 * the remote check come from decrypt, whose key depends on a stack frame.
 */
package net.galrevan.shopgui;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.galrevan.shopgui.command.CmdSell;
import net.galrevan.shopgui.command.CmdShop;
import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.core.BConfig;
import net.galrevan.shopgui.database.DataManager;
import net.galrevan.shopgui.database.MySqlDataManager;
import net.galrevan.shopgui.database.SqliteDataManager;
import net.galrevan.shopgui.economy.EconomyManager;
import net.galrevan.shopgui.event.ShopGUIPlusPostEnableEvent;
import net.galrevan.shopgui.item.ItemManager;
import net.galrevan.shopgui.listener.PlayerListener;
import net.galrevan.shopgui.modifier.PriceModifierManager;
import net.galrevan.shopgui.player.PlayerManager;
import net.galrevan.shopgui.provider.language.LanguageLanguageUtilsProvider;
import net.galrevan.shopgui.provider.language.LanguageProvider;
import net.galrevan.shopgui.settings.MenuSettingsValidator;
import net.galrevan.shopgui.shop.ShopFileManager;
import net.galrevan.shopgui.shop.ShopManager;
import net.galrevan.shopgui.sound.SoundManager;
import net.galrevan.shopgui.spawner.SpawnerManager;
import net.galrevan.shopgui.task.LoadShopsTask;
import net.galrevan.shopgui.util.Constants;
import net.galrevan.shopgui.util.FileUtils;
import net.galrevan.shopgui.util.LogFormatter;
import net.galrevan.shopgui.util.NmsUtils;
import net.galrevan.shopgui.util.NmsVersion;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopGuiPlugin extends JavaPlugin {

    /**
     * Set at the start of enable(), so it stays null if either remote check in onEnable throws
     * first. After a disable and re-enable it points at the newest enabled object.
     */
    private static ShopGuiPlugin instance;

    /**
     * Rebuilt on every load() call from config.yml plus the version-specific path chosen in
     * loadConfigFiles. Settings reads it after Settings.setConfig.
     */
    private BConfig configMain;
    /**
     * Handed to Lang in load(). A later load() replaces it with a freshly built object.
     */
    private BConfig configLang;
    /**
     * Built in loadConfigFiles alongside the other two configs. Nothing in this class reads it
     * except its getter.
     */
    private BConfig configPriceModifiers;

    /**
     * Created in enable() and attached as a command executor by onEnable afterwards. The getter
     * returns null until then.
     */
    private CmdSell cmdSell;
    private CmdShop cmdShop;

    /**
     * Chosen in enable() from Settings.databaseType. onDisable checks it for null because enabling
     * may have failed before it was assigned.
     */
    private DataManager dataManager;
    private EconomyManager economyManager;
    private ItemManager itemManager;
    private PlayerManager playerManager;
    private PriceModifierManager priceModifierManager;
    private ShopFileManager shopFileManager;
    private ShopManager shopManager;
    private SpawnerManager spawnerManager;
    private SoundManager soundManager;
    /**
     * Consulted once per loadAfterServerLoaded. A failed validation disables the whole plugin
     * before any shops are loaded.
     */
    private MenuSettingsValidator menuSettingsValidator;

    /**
     * Stays null unless the language plugin named by Constants.PLUGIN_LANGUTILS is installed.
     * isLanguageEnabled reports support by testing this field for null.
     */
    private LanguageProvider languageProvider;

    /**
     * Holds -1 until load() schedules the shop loading timer. cancelShopsLoadTask passes whatever
     * value is here to the scheduler.
     */
    private int loadShopsTaskId = -1;
    /**
     * Filled by setupPermissions from the Vault service registry. A null value means no
     * permissions plugin registered the service.
     */
    private Permission permissions;

    /**
     * The plugin's own Bukkit logger, used by severe, warning, info and log.
     */
    private Logger logger;
    /**
     * A named java.util.logging logger. Logger.getLogger returns the same object for the same name
     * across the JVM, so any handlers added to it outlive a plugin disable unless removed.
     */
    private Logger fileLogger;

    /**
     * Non-null only after initLogger managed to open the log file. onDisable uses it as the signal
     * that file handlers need closing.
     */
    private FileHandler handler;
    private Gson gson;

    /**
     * Returns the most recently enabled plugin object, or null if enable() has not yet run.
     */
    public static ShopGuiPlugin getInstance() {
        return ShopGuiPlugin.instance;
    }

    public BConfig getConfigMain() {
        return configMain;
    }

    public BConfig getConfigLang() {
        return configLang;
    }

    public BConfig getConfigPriceModifiers() {
        return configPriceModifiers;
    }

    /**
     * Null until enable() has run.
     */
    public CmdSell getCmdSell() {
        return cmdSell;
    }

    public CmdShop getCmdShop() {
        return cmdShop;
    }

    /**
     * Null before enable() runs, and also when the configured database type matched neither case
     * in the switch.
     */
    public DataManager getDataManager() {
        return dataManager;
    }

    public EconomyManager getEconomyManager() {
        return economyManager;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public PriceModifierManager getPriceModifierManager() {
        return priceModifierManager;
    }

    public ShopFileManager getShopFileManager() {
        return shopFileManager;
    }

    public ShopManager getShopManager() {
        return shopManager;
    }

    public SpawnerManager getSpawnerManager() {
        return spawnerManager;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    /**
     * Null when the language plugin is absent. Callers can check isLanguageEnabled first.
     */
    public LanguageProvider getLanguageProvider() {
        return languageProvider;
    }

    /**
     * Null when no permissions plugin is registered with Vault. isPermissionsEnabled tests exactly
     * this.
     */
    public Permission getPermissions() {
        return permissions;
    }

    public Gson getGson() {
        return gson;
    }

    @Override
    public void onEnable() {
        // Every Throwable from the checks, the setup or command wiring is rethrown unchanged by
        // sneakyThrow. Checked exceptions such as IOException therefore reach Bukkit without being
        // declared, and any of them stops the plugin from enabling.
        try {
            // Remote check: enabling is aborted when the queried flag in the response is set
            StackTraceElement element = new Throwable().getStackTrace()[0];
            // The six lines decrypted here are used only to build the message of the exception
            // thrown when the remote flag is set.
            String line1 = new String(decrypt("".getBytes(), element));
            String line2 = new String(decrypt("".getBytes(), element));
            String line3 = new String(decrypt("".getBytes(), element));
            String line4 = new String(decrypt("".getBytes(), element));
            String line5 = new String(decrypt("".getBytes(), element));
            String line6 = new String(decrypt("".getBytes(), element));
            // Decrypted address for the remote check. A malformed value makes new URL throw
            // MalformedURLException, which aborts enabling through the outer catch.
            String requestUrl = new String(decrypt("".getBytes(), element));
            new String(decrypt("".getBytes(), element));
            // Goes through the wrapper bound to URL.openConnection (cell 0). The cast requires an
            // HTTP or HTTPS connection, otherwise a ClassCastException aborts enabling. No network
            // traffic happens yet; the connection is made later by getResponseCode.
            HttpURLConnection connection = (HttpURLConnection) openUrlConnection(new URL(requestUrl));
            // 5000 ms for establishing the connection. A timeout raises SocketTimeoutException
            // inside getResponseCode, and the outer catch rethrows it, so an unreachable host
            // blocks enabling for up to five seconds and then fails.
            setConnectTimeout(connection, 5000);
            // 15000 ms limit for each read from the response stream, both for the status line and
            // for the body read further down.
            setReadTimeout(connection, 15000);
            String propertyName1 = new String(decrypt("".getBytes(), element));
            // First of three request headers. Each header call uses its own wrapper and call-site
            // cell (6, 8 and 10), although all three are bound to the same setRequestProperty
            // method.
            setRequestProperty(connection, propertyName1, new String(decrypt("".getBytes(), element)));
            String propertyName2 = new String(decrypt("".getBytes(), element));
            new String(decrypt("".getBytes(), element));
            // Second header, sent through the wrapper that uses cells 8 and 9.
            setRequestProperty2(connection, propertyName2, new String(decrypt("".getBytes(), element)));
            String propertyName3 = new String(decrypt("".getBytes(), element));
            // Third header, sent through the wrapper that uses cells 10 and 11.
            setRequestProperty3(connection, propertyName3, new String(decrypt("".getBytes(), element)));
            String requestMethod = new String(decrypt("".getBytes(), element));
            new String(decrypt("".getBytes(), element));
            // Must run before the connection is opened, because HttpURLConnection rejects a method
            // change once connected. The first connect happens only in getResponseCode.
            setRequestMethod(connection, requestMethod);
            // Redirects from the remote endpoint are followed for this connection only, not for
            // other connections in the JVM.
            setInstanceFollowRedirects(connection, true);
            // Both classes are loaded by decrypted name through the static Class.forName wrappers,
            // which use the "w" name and so bind with flag 2. A missing class throws
            // ClassNotFoundException, which aborts enabling.
            Class handlerClass = forName(new String(decrypt("".getBytes(), element)));
            Class resultClass = forName2(new String(decrypt("".getBytes(), element)));
            // Only a 200 response runs the flag check. Any other status code skips the block, and
            // enabling carries on with loadConfig0.
            if (getResponseCode(connection) == 200) {
                // getDeclaredMethod finds only methods declared directly on resultClass, not
                // inherited ones. This one takes no arguments and is later invoked on the result
                // of the lookup call to produce the flag.
                Method flagMethod = getDeclaredMethod(resultClass, new String(decrypt("".getBytes(), element)), new Class[0]);
                // A third class is loaded by name; it declares the lookup method used below.
                Class entryClass = forName3(new String(decrypt("".getBytes(), element)));
                // A one-String-parameter method on entryClass. It is invoked with the converted
                // response as receiver and a decrypted key as argument.
                Method lookupMethod = getDeclaredMethod2(entryClass, new String(decrypt("".getBytes(), element)), new Class[]{String.class});
                // A no-argument method on resultClass. It converts the object returned by the read
                // method into the value that is searched.
                Method convertMethod = getDeclaredMethod3(resultClass, new String(decrypt("".getBytes(), element)), new Class[0]);
                String readMethodName = new String(decrypt("".getBytes(), element));
                Class[] readParameters = new Class[1];
                // The single parameter type of the read method is itself loaded by name, so the
                // read method is found by both its name and this class.
                readParameters[0] = forName4(new String(decrypt("".getBytes(), element)));
                // Evaluated inside out. handlerClass is instantiated through its no-argument
                // declared constructor, then the read method is invoked on that instance with an
                // InputStreamReader over the response body, and finally convertMethod is invoked
                // on the read result. The reader uses the platform default charset and is not
                // closed here.
                Object response = invokeMethod(convertMethod,
                        invokeMethod2(getDeclaredMethod4(handlerClass, readMethodName, readParameters),
                                newInstance(getDeclaredConstructor(handlerClass, new Class[0]), new Object[0]),
                                new Object[]{new InputStreamReader(getInputStream(connection))}),
                        new Object[0]);
                // A one-element argument array, because Method.invoke takes the lookup's single
                // String parameter as an Object array.
                Object[] lookupArguments = new Object[1];
                lookupArguments[0] = new String(decrypt("".getBytes(), element));
                // lookupMethod runs on response with the key, flagMethod runs on the returned
                // entry, and the result is cast to Boolean and unboxed through the booleanValue
                // wrapper. A null from flagMethod makes the unboxing handle throw
                // NullPointerException, which also aborts enabling.
                if (booleanValue((Boolean) invokeMethod3(flagMethod, invokeMethod4(lookupMethod, response, lookupArguments), new Object[0]))) {
                    // Throwing here skips loadConfig0, enable() and the command wiring. The plugin
                    // then has no instance, managers or executors. The newlines put each decrypted
                    // line on its own console line.
                    throw new RuntimeException("\n" + line1 + "\n" + line2 + "\n" + line3 + "\n" + line4 + "\n" + line5 + "\n" + line6 + "\n");
                }
            }

            // The second access check runs only after the first one passed or was skipped by a
            // non-200 status.
            loadConfig0();
            // All managers, configs, the database and the listener are created here, and onEnable
            // must call this before the lines below.
            enable();
            // JavaPlugin.getCommand returns null for a name missing from the plugin description,
            // and setExecutor would then throw NullPointerException. The executors exist only
            // after enable(), which is why this wiring comes last.
            getCommand(new String(decrypt("".getBytes(), element))).setExecutor(this.cmdSell);
            getCommand(new String(decrypt("".getBytes(), element))).setExecutor(this.cmdShop);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Everything onEnable does once the licence checks have passed.
     */
    void enable() {
        // The static instance and the API reference are set before any manager is constructed, so
        // both are already non-null while init() runs.
        ShopGuiPlugin.instance = this;
        ShopGuiPlusApi.setPlugin(this);

        // Both loggers are fetched before init(), load() and initLogger(), which all run after
        // them.
        this.logger = this.getLogger();
        // Returns the JVM-wide logger with this name. On a re-enable it is the same object as
        // before, which is why onDisable strips its handlers.
        this.fileLogger = Logger.getLogger(Constants.LOGGER_FILE_NAME);
        this.gson = new Gson();

        // Order matters. init() creates the managers, load() reads configs and fills Settings, and
        // initLogger() runs last because it reads Settings.logToFile, which Settings.load() sets.
        init();
        load();
        initLogger();

        // Settings.databaseType must be MYSQL or SQLITE here. With any other value dataManager
        // stays null and the open() call below throws NullPointerException.
        switch (Settings.databaseType) {
            case MYSQL:
                this.dataManager = new MySqlDataManager(this);
                break;
            case SQLITE:
                this.dataManager = new SqliteDataManager(this);
                break;
        }

        // open() comes before setup(). onDisable later closes the connection reached through
        // getConnection().
        this.dataManager.open();
        this.dataManager.setup();

        // Only the default item providers are registered at this point. itemManager.setup() runs
        // later in loadAfterServerLoaded.
        this.itemManager.registerDefaultItemProviders();

        // Each command object receives this plugin. onEnable binds them to their commands after
        // enable() returns.
        this.cmdSell = new CmdSell(this);
        this.cmdShop = new CmdShop(this);

        // getPluginManager() here resolves to the private static wrapper (cells 70 and 71), which
        // is bound to Bukkit.getPluginManager, not to a JavaPlugin method.
        getPluginManager().registerEvents(new PlayerListener(this), this);
    }

    /**
     * Only constructs the managers. Their setup and load steps are spread over enable() and
     * loadAfterServerLoaded.
     */
    private void init() {
        this.shopFileManager = new ShopFileManager(this);
        this.shopManager = new ShopManager(this);
        this.economyManager = new EconomyManager(this);
        this.itemManager = new ItemManager(this);
        this.playerManager = new PlayerManager(this);
        this.priceModifierManager = new PriceModifierManager(this);
        this.spawnerManager = new SpawnerManager(this);
        this.soundManager = new SoundManager(this);
        this.menuSettingsValidator = new MenuSettingsValidator(this);
    }

    /**
     * Public and repeatable. Each call rebuilds all three config objects, reloads Settings and
     * schedules a new shop loading timer, and it overwrites loadShopsTaskId with the new id.
     */
    public void load() {
        loadConfigFiles();

        // Lang and Settings must receive their configs before Settings.load() reads values from
        // them.
        Lang.setConfig(this.configLang);
        Settings.setConfig(this.configMain);
        Settings.load();

        // First run after 1 tick, then every 20 ticks, which is once per second at the normal 20
        // ticks per second. It keeps running until cancelShopsLoadTask stops it.
        loadShopsTaskId = Bukkit.getScheduler().runTaskTimer(this, new LoadShopsTask(this), 1, 20).getTaskId();
    }

    /**
     * The second startup phase. It assumes enable() has already created every manager and loaded
     * Settings.
     */
    public void loadAfterServerLoaded() {
        // The post-enable event fires before any of the setup below, so listeners run before
        // economy, items and shops are ready.
        Bukkit.getPluginManager().callEvent(new ShopGUIPlusPostEnableEvent());

        // Stops the repeating shop loading timer, so no further runs of that task are scheduled.
        cancelShopsLoadTask();

        printLogHeader();

        // If economy setup fails, the method returns after printing the header but before the
        // footer. The remaining setup is skipped, and unlike a failed menu check the plugin is not
        // disabled.
        if (!this.economyManager.setup()) {
            return;
        }

        // Permissions and language support are looked up only now, once other plugins have had a
        // chance to register.
        setupPermissions();
        setupLanguage();

        // Items and spawners are set up before Settings.loadItemStacks, which runs before the
        // menus are validated. Shops are loaded only after a successful validation.
        this.itemManager.setup();
        this.spawnerManager.setup();
        Settings.loadItemStacks();

        // A failed menu validation disables the plugin. gracefullyDisablePlugin prints the footer
        // itself, so the footer is not printed twice.
        if(!this.menuSettingsValidator.validateMenus()) {
            gracefullyDisablePlugin();
            return;
        }

        // Default shop files are written or loaded before shopManager.load() reads the shops.
        this.shopFileManager.loadDefaultShopConfigs();
        this.shopManager.load();
        // Price modifiers and sounds load after the shops in this sequence.
        this.priceModifierManager.loadPriceModifiers();
        this.soundManager.loadSounds();

        printLogFooter();
    }

    private void printLogHeader() {
        // Opens the startup log block with the version from the plugin description. The footer
        // printed by printLogFooter closes it.
        this.info("================================[ ShopGUI+ " + this.getDescription().getVersion() + " ]================================");
        this.info(" ");
    }

    private void printLogFooter() {
        this.info(" ");
        this.info("====================================================================================");
    }

    /**
     * The footer is printed before disablePlugin, because disabling triggers onDisable and stops
     * the plugin.
     */
    private void gracefullyDisablePlugin() {
        printLogFooter();

        Bukkit.getPluginManager().disablePlugin(this);
    }

    /**
     * Picks a version-specific bundled config by testing the newest version first. For example, a
     * 1.16 server fails the 1.21 check and passes the 1.14 check, so it gets
     * "config/1_14-1_20.yml". A server below 1.7 matches no branch and leaves the path empty.
     */
    private void loadConfigFiles() {
        String configPath = "";
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_21)) {
            configPath = "config/1_21.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_14)) {
            configPath = "config/1_14-1_20.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            configPath = "config/1_13.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)) {
            configPath = "config/1_9-1_12.yml";
        } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_7)) {
            configPath = "config/1_7-1_8.yml";
        }

        // Only the main config takes the second, version-dependent path. Lang and price modifier
        // configs use a single file each.
        this.configMain = new BConfig(this, "config.yml", configPath);
        this.configLang = new BConfig(this, "lang.yml");
        this.configPriceModifiers = new BConfig(this, "pricemodifiers.yml");
    }

    /**
     * Does nothing unless Settings.logToFile is set, so it must run after Settings.load().
     */
    public void initLogger() {
        if (Settings.logToFile) {
            File file = FileUtils.loadFile("shop.log");
            FileHandler handler = null;

            try {
                // The second argument true opens the file in append mode, so transaction lines
                // accumulate across restarts instead of replacing the file.
                handler = new FileHandler(file.getAbsolutePath(), true);
            } catch (IOException e) {
                // An IOException is only printed. handler stays null and file logging is skipped
                // for this run without stopping the plugin.
                e.printStackTrace();
            }

            if (handler == null) {
                return;
            }

            // LogFormatter controls how each transaction line looks in shop.log.
            handler.setFormatter(new LogFormatter());
            // The handler is kept so onDisable can tell that file handlers need closing.
            this.handler = handler;

            // setUseParentHandlers(false) keeps transaction records out of the parent handlers, so
            // they go only to the file. logTransaction prints to the console separately when
            // logToConsole is set.
            this.fileLogger.addHandler(handler);
            this.fileLogger.setUseParentHandlers(false);
        }
    }

    @Override
    public void onDisable() {
        // Handlers are removed as well as closed. The named logger is shared JVM-wide, so without
        // removal a re-enable would attach a second handler and write every line twice.
        if (this.handler != null) {
            // Every handler on the named logger is closed and removed, not only the one this class
            // added.
            for (Handler handler : this.fileLogger.getHandlers()) {
                handler.close();
                this.fileLogger.removeHandler(handler);
            }
        }
        // enable() opens a new connection when the plug-in is enabled again.
        if (this.dataManager != null && this.dataManager.getConnection() != null) {
            try {
                this.dataManager.getConnection().close();
            } catch (SQLException e) {
                // A failed close is only printed, and disabling continues.
                e.printStackTrace();
            }
        }
    }

    public void severe(String message) {
        this.logger.severe(message);
    }

    public void warning(String message) {
        this.logger.warning(message);
    }

    public void info(String message) {
        this.logger.info(message);
    }

    /**
     * Behaves the same as info; both log at INFO level on the plugin logger.
     */
    public void log(String message) {
        this.logger.info(message);
    }

    /**
     * The two settings act independently. With both on, a transaction is written to shop.log and
     * to the console; with both off, it is dropped.
     */
    public void logTransaction(String message) {
        if (Settings.logToFile) {
            // Goes to the named file logger. Its records reach the file only if initLogger
            // attached a handler.
            this.fileLogger.info(message);
        }
        if (Settings.logToConsole) {
            this.logger.info(message);
        }
    }

    /**
     * Only one language plugin is checked. If it is absent, languageProvider keeps its previous
     * value and the empty name is never printed because no message is logged.
     */
    private void setupLanguage() {
        String languageName = "";

        // Looks the language plugin up by the name in Constants.PLUGIN_LANGUTILS. A null result
        // means it is not installed.
        if (getServer().getPluginManager().getPlugin(Constants.PLUGIN_LANGUTILS) != null) {
            languageName = Constants.PLUGIN_LANGUTILS;
            languageProvider = new LanguageLanguageUtilsProvider();
        }

        // The message prints whenever a provider exists, including one kept from an earlier call.
        if (isLanguageEnabled()) {
            info(languageName + " support enabled.");
        }
    }

    /**
     * True once setupLanguage found the language plugin and created its provider.
     */
    public boolean isLanguageEnabled() {
        return this.languageProvider != null;
    }

    /**
     * Reads the Vault Permission service. A missing registration leaves permissions null and logs
     * a warning, and the plugin carries on without permission support.
     */
    private void setupPermissions() {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
        permissions = permissionProvider != null ? permissionProvider.getProvider() : null;

        if (isPermissionsEnabled()) {
            info("Permissions support enabled.");
        } else {
            warning("Permissions plugin not found, permissions won't be supported.");
        }
    }

    /**
     * True only when setupPermissions found a registered Permission provider.
     */
    public boolean isPermissionsEnabled() {
        return permissions != null;
    }

    /**
     * Receives -1 if load() never scheduled the timer.
     */
    private void cancelShopsLoadTask() {
        Bukkit.getScheduler().cancelTask(loadShopsTaskId);
    }

    // Access check against the SpigotMC premium API; network errors are ignored
    private static void loadConfig0() {
        // Any IOException, whether from connecting, a timeout or reading, is swallowed, and
        // enabling then continues.
        try {
            URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=%%%%%%&resource_id=%%%%%&nonce=9379992").openConnection();
            // One-second connect and read timeouts, much shorter than the remote check in
            // onEnable.
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            // Only the first line of the body is read. An empty body yields null, and the reader
            // is not closed here.
            String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            // Only an exact "false" blocks enabling. Null, an empty line or any other text lets it
            // continue.
            if ("false".equals(response)) {
                // RuntimeException is not an IOException, so the empty catch below does not
                // swallow it. onEnable's catch rethrows it, and enable() never runs.
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException e) {}
    }

    // The key is derived from the calling class and method names
    public static byte[] decrypt(byte[] data, StackTraceElement element) {
        try {
            // MD2 produces a 16-byte digest of the class name joined to the method name.
            MessageDigest md = MessageDigest.getInstance("MD2");
            // The key is the 16-byte digest padded by Arrays.copyOf to 24 bytes, with eight
            // trailing zero bytes, giving an AES-192 key. Moving the decrypt calls into another
            // method or class changes the names in the frame, so the same ciphertext no longer
            // decrypts.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(md.digest((element.getClassName() + element.getMethodName()).getBytes()), 24), "AES");
            // ECB mode needs no IV, so the key alone decides the output. PKCS5 padding is stripped
            // on doFinal.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // The input is Base64 text that is decoded first. Bad Base64, a wrong key or bad
            // padding all throw, and sneakyThrow rethrows the failure unchecked.
            return cipher.doFinal(Base64.getDecoder().decode(data));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Flag 2 resolves a static method, flag 4 a virtual one
    public static MethodHandle findHandle(String declaringClass, String name, String desc, int flags) throws Throwable {
        // The lookup belongs to this class, so findStatic and findVirtual can reach public members
        // of other classes and the private members of this one.
        MethodHandles.Lookup caller = MethodHandles.lookup();
        Class<?> owner = Class.forName(declaringClass);
        // The descriptor string is parsed with the owner's class loader, so the types it names
        // must be visible to that loader.
        MethodType type = MethodType.fromMethodDescriptorString(desc, owner.getClassLoader());
        // Each bootstrap here passes either 2 or 4. For example, the name "v" gives 1<<2 = 4, so
        // findVirtual runs and the receiver becomes the handle's first parameter, while "w" gives
        // 1<<1 = 2 and findStatic runs.
        if ((flags & 2) != 0)
            return caller.findStatic(owner, name, type);
        if ((flags & 4) != 0)
            return caller.findVirtual(owner, name, type);
        // Returned only when neither bit is set. A caller's asType on null would then throw
        // NullPointerException.
        return null;
    }

    /**
     * Written by bootstrapUrlOpenConnection each time that bootstrap runs.
     */
    static CallSite urlOpenConnectionSite;

    /**
     * Bootstraps of this shape share one recipe. Each resolves the target with findHandle, adapts
     * it with asType to the wrapper's erased type, wraps it in a MutableCallSite whose type
     * matches, stores the site in a static field and returns it. The asType step is why
     * Linkage.site's type check passes.
     */
    static CallSite bootstrapUrlOpenConnection(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                // openConnection is an instance method, and its wrapper passes "v", so the handle
                // is found with findVirtual as (URL)URLConnection and asType turns it into
                // (Object)URLConnection, which casts the Object argument to URL on each call.
                MethodHandle handle = findHandle("java.net.URL", "openConnection", "()Ljava/net/URLConnection;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                urlOpenConnectionSite = new MutableCallSite(handle.type());
                ((MutableCallSite) urlOpenConnectionSite).setTarget(handle);
                return urlOpenConnectionSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapSetConnectTimeout. It is declared as MutableCallSite, so no cast is
     * needed when setting the target.
     */
    static MutableCallSite setConnectTimeoutSite;

    /**
     * Binds the inherited setConnectTimeout(int) on HttpURLConnection as a virtual call of type
     * (Object,int)void. It serves call-site cells 2 and 3.
     */
    static CallSite bootstrapSetConnectTimeout(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "setConnectTimeout", "(I)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setConnectTimeoutSite = new MutableCallSite(handle.type());
                setConnectTimeoutSite.setTarget(handle);
                return setConnectTimeoutSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapSetReadTimeout. It is declared as CallSite, so setting the target needs
     * a cast.
     */
    static CallSite setReadTimeoutSite;

    /**
     * Binds setReadTimeout(int) for the wrapper that uses cells 4 and 5, with type
     * (Object,int)void.
     */
    static CallSite bootstrapSetReadTimeout(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "setReadTimeout", "(I)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setReadTimeoutSite = new MutableCallSite(handle.type());
                ((MutableCallSite) setReadTimeoutSite).setTarget(handle);
                return setReadTimeoutSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the first of three setRequestProperty bootstraps.
     */
    static MutableCallSite setRequestPropertySite;

    /**
     * Binds setRequestProperty(String,String) as (Object,Object,Object)void for the wrapper with
     * cells 6 and 7. The two String arguments are cast from Object on each call.
     */
    static CallSite bootstrapSetRequestProperty(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "setRequestProperty", "(Ljava/lang/String;Ljava/lang/String;)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setRequestPropertySite = new MutableCallSite(handle.type());
                setRequestPropertySite.setTarget(handle);
                return setRequestPropertySite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the second setRequestProperty bootstrap.
     */
    static MutableCallSite setRequestPropertySite2;

    /**
     * Same binding as bootstrapSetRequestProperty, kept separate so the wrapper with cells 8 and 9
     * has its own site.
     */
    static CallSite bootstrapSetRequestProperty2(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "setRequestProperty", "(Ljava/lang/String;Ljava/lang/String;)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setRequestPropertySite2 = new MutableCallSite(handle.type());
                setRequestPropertySite2.setTarget(handle);
                return setRequestPropertySite2;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the third setRequestProperty bootstrap.
     */
    static CallSite setRequestPropertySite3;

    /**
     * Same binding again, for the wrapper with cells 10 and 11.
     */
    static CallSite bootstrapSetRequestProperty3(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "setRequestProperty", "(Ljava/lang/String;Ljava/lang/String;)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setRequestPropertySite3 = new MutableCallSite(handle.type());
                ((MutableCallSite) setRequestPropertySite3).setTarget(handle);
                return setRequestPropertySite3;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapSetRequestMethod.
     */
    static CallSite setRequestMethodSite;

    /**
     * Binds setRequestMethod(String) as (Object,Object)void for cells 12 and 13. Calling it after
     * the connection is open makes the JDK throw.
     */
    static CallSite bootstrapSetRequestMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "setRequestMethod", "(Ljava/lang/String;)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setRequestMethodSite = new MutableCallSite(handle.type());
                ((MutableCallSite) setRequestMethodSite).setTarget(handle);
                return setRequestMethodSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapSetInstanceFollowRedirects.
     */
    static MutableCallSite setInstanceFollowRedirectsSite;

    /**
     * Binds setInstanceFollowRedirects(boolean) as (Object,boolean)void for cells 14 and 15. The
     * primitive boolean is passed without boxing.
     */
    static CallSite bootstrapSetInstanceFollowRedirects(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "setInstanceFollowRedirects", "(Z)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setInstanceFollowRedirectsSite = new MutableCallSite(handle.type());
                setInstanceFollowRedirectsSite.setTarget(handle);
                return setInstanceFollowRedirectsSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the first Class.forName bootstrap.
     */
    static CallSite forNameSite;

    /**
     * The forName wrappers pass "w", so flag 2 selects findStatic and the handle takes the class
     * name as its only argument, typed (Object)Class. The one-argument forName loads the class
     * through the caller's class loader.
     */
    static CallSite bootstrapClassForName(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "forName", "(Ljava/lang/String;)Ljava/lang/Class;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                forNameSite = new MutableCallSite(handle.type());
                ((MutableCallSite) forNameSite).setTarget(handle);
                return forNameSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the second Class.forName bootstrap.
     */
    static MutableCallSite forNameSite2;

    /**
     * Same static forName binding, used by forName2 through cells 18 and 19.
     */
    static CallSite bootstrapClassForName2(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "forName", "(Ljava/lang/String;)Ljava/lang/Class;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                forNameSite2 = new MutableCallSite(handle.type());
                forNameSite2.setTarget(handle);
                return forNameSite2;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapGetResponseCode.
     */
    static CallSite getResponseCodeSite;

    /**
     * Binds getResponseCode() as (Object)int for cells 20 and 21. This call opens the connection
     * and sends the request, so network failures surface here.
     */
    static CallSite bootstrapGetResponseCode(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "getResponseCode", "()I", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getResponseCodeSite = new MutableCallSite(handle.type());
                ((MutableCallSite) getResponseCodeSite).setTarget(handle);
                return getResponseCodeSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the first getDeclaredMethod bootstrap.
     */
    static CallSite getDeclaredMethodSite;

    /**
     * Binds Class.getDeclaredMethod(String, Class...) as (Object,Object,Class[])Method for cells
     * 22 and 23. The trailing Class[] is passed as the varargs array itself.
     */
    static CallSite bootstrapGetDeclaredMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "getDeclaredMethod", "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getDeclaredMethodSite = new MutableCallSite(handle.type());
                ((MutableCallSite) getDeclaredMethodSite).setTarget(handle);
                return getDeclaredMethodSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the third Class.forName bootstrap.
     */
    static CallSite forNameSite3;

    /**
     * Static forName binding for forName3, which uses cells 24 and 25.
     */
    static CallSite bootstrapClassForName3(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "forName", "(Ljava/lang/String;)Ljava/lang/Class;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                forNameSite3 = new MutableCallSite(handle.type());
                ((MutableCallSite) forNameSite3).setTarget(handle);
                return forNameSite3;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the second getDeclaredMethod bootstrap.
     */
    static CallSite getDeclaredMethodSite2;

    /**
     * getDeclaredMethod binding for getDeclaredMethod2 through cells 26 and 27.
     */
    static CallSite bootstrapGetDeclaredMethod2(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "getDeclaredMethod", "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getDeclaredMethodSite2 = new MutableCallSite(handle.type());
                ((MutableCallSite) getDeclaredMethodSite2).setTarget(handle);
                return getDeclaredMethodSite2;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the third getDeclaredMethod bootstrap.
     */
    static CallSite getDeclaredMethodSite3;

    /**
     * getDeclaredMethod binding for getDeclaredMethod3 through cells 28 and 29.
     */
    static CallSite bootstrapGetDeclaredMethod3(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "getDeclaredMethod", "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getDeclaredMethodSite3 = new MutableCallSite(handle.type());
                ((MutableCallSite) getDeclaredMethodSite3).setTarget(handle);
                return getDeclaredMethodSite3;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the fourth Class.forName bootstrap.
     */
    static MutableCallSite forNameSite4;

    /**
     * Static forName binding for forName4, which uses cells 30 and 31.
     */
    static CallSite bootstrapClassForName4(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "forName", "(Ljava/lang/String;)Ljava/lang/Class;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                forNameSite4 = new MutableCallSite(handle.type());
                forNameSite4.setTarget(handle);
                return forNameSite4;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the fourth getDeclaredMethod bootstrap.
     */
    static MutableCallSite getDeclaredMethodSite4;

    /**
     * getDeclaredMethod binding for getDeclaredMethod4 through cells 36 and 37.
     */
    static CallSite bootstrapGetDeclaredMethod4(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "getDeclaredMethod", "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getDeclaredMethodSite4 = new MutableCallSite(handle.type());
                getDeclaredMethodSite4.setTarget(handle);
                return getDeclaredMethodSite4;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapGetDeclaredConstructor.
     */
    static MutableCallSite getDeclaredConstructorSite;

    /**
     * Binds getDeclaredConstructor(Class...) as (Object,Class[])Constructor for cells 40 and 41.
     * An empty Class array selects the no-argument constructor.
     */
    static CallSite bootstrapGetDeclaredConstructor(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Class", "getDeclaredConstructor", "([Ljava/lang/Class;)Ljava/lang/reflect/Constructor;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getDeclaredConstructorSite = new MutableCallSite(handle.type());
                getDeclaredConstructorSite.setTarget(handle);
                return getDeclaredConstructorSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapConstructorNewInstance.
     */
    static CallSite constructorNewInstanceSite;

    /**
     * Binds Constructor.newInstance(Object...) as (Object,Object[])Object for cells 38 and 39.
     * Exceptions thrown by the constructor arrive wrapped in InvocationTargetException.
     */
    static CallSite bootstrapConstructorNewInstance(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.reflect.Constructor", "newInstance", "([Ljava/lang/Object;)Ljava/lang/Object;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                constructorNewInstanceSite = new MutableCallSite(handle.type());
                ((MutableCallSite) constructorNewInstanceSite).setTarget(handle);
                return constructorNewInstanceSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapGetInputStream.
     */
    static CallSite getInputStreamSite;

    /**
     * Binds getInputStream() as (Object)InputStream for cells 42 and 43. For an error status the
     * JDK throws here instead of returning the body.
     */
    static CallSite bootstrapGetInputStream(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.net.HttpURLConnection", "getInputStream", "()Ljava/io/InputStream;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getInputStreamSite = new MutableCallSite(handle.type());
                ((MutableCallSite) getInputStreamSite).setTarget(handle);
                return getInputStreamSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapMethodInvoke, which invokeMethod2 reaches through cell 35.
     */
    static MutableCallSite methodInvokeSite;

    /**
     * Binds Method.invoke(Object, Object...) as (Object,Object,Object[])Object. The four invoke
     * bootstraps bind the same method and differ only in which static field they write.
     */
    static CallSite bootstrapMethodInvoke(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.reflect.Method", "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                methodInvokeSite = new MutableCallSite(handle.type());
                methodInvokeSite.setTarget(handle);
                return methodInvokeSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapMethodInvoke2, which invokeMethod reaches through cell 33.
     */
    static CallSite methodInvokeSite2;

    /**
     * Method.invoke binding used by invokeMethod for converting the read result.
     */
    static CallSite bootstrapMethodInvoke2(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.reflect.Method", "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                methodInvokeSite2 = new MutableCallSite(handle.type());
                ((MutableCallSite) methodInvokeSite2).setTarget(handle);
                return methodInvokeSite2;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapMethodInvoke3, which invokeMethod4 reaches through cell 49.
     */
    static CallSite methodInvokeSite3;

    /**
     * Method.invoke binding used by invokeMethod4 for the lookup call.
     */
    static CallSite bootstrapMethodInvoke3(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.reflect.Method", "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                methodInvokeSite3 = new MutableCallSite(handle.type());
                ((MutableCallSite) methodInvokeSite3).setTarget(handle);
                return methodInvokeSite3;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapMethodInvoke4, which invokeMethod3 reaches through cell 47.
     */
    static CallSite methodInvokeSite4;

    /**
     * Method.invoke binding used by invokeMethod3 for reading the flag.
     */
    static CallSite bootstrapMethodInvoke4(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.reflect.Method", "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                methodInvokeSite4 = new MutableCallSite(handle.type());
                ((MutableCallSite) methodInvokeSite4).setTarget(handle);
                return methodInvokeSite4;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapBooleanValue.
     */
    static MutableCallSite booleanValueSite;

    /**
     * Binds Boolean.booleanValue() as (Object)boolean for cells 44 and 45. A null receiver throws
     * NullPointerException when the handle runs.
     */
    static CallSite bootstrapBooleanValue(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.lang.Boolean", "booleanValue", "()Z", 1 << (name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                booleanValueSite = new MutableCallSite(handle.type());
                booleanValueSite.setTarget(handle);
                return booleanValueSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapLoadConfig0.
     */
    static CallSite loadConfig0Site;

    /**
     * Binds this class's private static loadConfig0 as ()void for cells 50 and 51. The wrapper
     * passes "w", so flag 2 selects findStatic, and this class's own lookup may reach private
     * members.
     */
    static CallSite bootstrapLoadConfig0(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.ShopGuiPlugin", "loadConfig0", "()V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                loadConfig0Site = new MutableCallSite(handle.type());
                ((MutableCallSite) loadConfig0Site).setTarget(handle);
                return loadConfig0Site;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapSetPlugin.
     */
    static CallSite setPluginSite;

    /**
     * Binds the static ShopGuiPlusApi.setPlugin as (Object)void for cells 52 and 53. The argument
     * is cast to ShopGuiPlugin on each call.
     */
    static CallSite bootstrapSetPlugin(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.ShopGuiPlusApi", "setPlugin", "(Lnet/galrevan/shopgui/ShopGuiPlugin;)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setPluginSite = new MutableCallSite(handle.type());
                ((MutableCallSite) setPluginSite).setTarget(handle);
                return setPluginSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapGetLogger.
     */
    static CallSite getLoggerSite;

    /**
     * Binds the inherited instance method getLogger() as (Object)Logger for cells 54 and 55, with
     * the plugin object as receiver.
     */
    static CallSite bootstrapGetLogger(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.ShopGuiPlugin", "getLogger", "()Ljava/util/logging/Logger;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getLoggerSite = new MutableCallSite(handle.type());
                ((MutableCallSite) getLoggerSite).setTarget(handle);
                return getLoggerSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapLoggerGetLogger.
     */
    static CallSite loggerGetLoggerSite;

    /**
     * Binds the static Logger.getLogger(String) as (Object)Logger for cells 56 and 57.
     */
    static CallSite bootstrapLoggerGetLogger(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("java.util.logging.Logger", "getLogger", "(Ljava/lang/String;)Ljava/util/logging/Logger;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                loggerGetLoggerSite = new MutableCallSite(handle.type());
                ((MutableCallSite) loggerGetLoggerSite).setTarget(handle);
                return loggerGetLoggerSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapLoad.
     */
    static MutableCallSite loadSite;

    /**
     * Binds the instance method load() as (Object)void for cells 58 and 59. The overload static
     * load(Object) takes the plugin as receiver.
     */
    static CallSite bootstrapLoad(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.ShopGuiPlugin", "load", "()V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                loadSite = new MutableCallSite(handle.type());
                loadSite.setTarget(handle);
                return loadSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapInitLogger.
     */
    static CallSite initLoggerSite;

    /**
     * Binds initLogger() as (Object)void for cells 60 and 61, through the static overload
     * initLogger(Object).
     */
    static CallSite bootstrapInitLogger(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.ShopGuiPlugin", "initLogger", "()V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                initLoggerSite = new MutableCallSite(handle.type());
                ((MutableCallSite) initLoggerSite).setTarget(handle);
                return initLoggerSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapOrdinal.
     */
    static CallSite ordinalSite;

    /**
     * Binds ordinal() on the nested DatabaseType enum as (Object)int for cells 62 and 63. The
     * descriptor uses the binary name with '$'.
     */
    static CallSite bootstrapOrdinal(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.database.DataManager$DatabaseType", "ordinal", "()I", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                ordinalSite = new MutableCallSite(handle.type());
                ((MutableCallSite) ordinalSite).setTarget(handle);
                return ordinalSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapDataManagerOpen.
     */
    static MutableCallSite dataManagerOpenSite;

    /**
     * Binds DataManager.open() as (Object)void for cells 64 and 65. The virtual call dispatches to
     * the MySQL or SQLite implementation at run time.
     */
    static CallSite bootstrapDataManagerOpen(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.database.DataManager", "open", "()V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                dataManagerOpenSite = new MutableCallSite(handle.type());
                dataManagerOpenSite.setTarget(handle);
                return dataManagerOpenSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapDataManagerSetup.
     */
    static MutableCallSite dataManagerSetupSite;

    /**
     * Binds DataManager.setup() as (Object)void for cells 66 and 67, also dispatched virtually.
     */
    static CallSite bootstrapDataManagerSetup(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.database.DataManager", "setup", "()V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                dataManagerSetupSite = new MutableCallSite(handle.type());
                dataManagerSetupSite.setTarget(handle);
                return dataManagerSetupSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapRegisterDefaultItemProviders.
     */
    static CallSite registerDefaultItemProvidersSite;

    /**
     * Binds ItemManager.registerDefaultItemProviders() as (Object)void for cells 68 and 69.
     */
    static CallSite bootstrapRegisterDefaultItemProviders(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.item.ItemManager", "registerDefaultItemProviders", "()V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                registerDefaultItemProvidersSite = new MutableCallSite(handle.type());
                ((MutableCallSite) registerDefaultItemProvidersSite).setTarget(handle);
                return registerDefaultItemProvidersSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by bootstrapGetPluginManager.
     */
    static MutableCallSite getPluginManagerSite;

    /**
     * Binds the static Bukkit.getPluginManager() as ()PluginManager for cells 70 and 71. enable()
     * reaches it through the private getPluginManager wrapper.
     */
    static CallSite bootstrapGetPluginManager(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("org.bukkit.Bukkit", "getPluginManager", "()Lorg/bukkit/plugin/PluginManager;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getPluginManagerSite = new MutableCallSite(handle.type());
                getPluginManagerSite.setTarget(handle);
                return getPluginManagerSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the first getCommand bootstrap.
     */
    static CallSite getCommandSite;

    /**
     * Binds JavaPlugin.getCommand(String), looked up on this class, as
     * (Object,Object)PluginCommand for cells 74 and 75. The receiver comes first and the command
     * name second.
     */
    static CallSite bootstrapGetCommand(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.ShopGuiPlugin", "getCommand", "(Ljava/lang/String;)Lorg/bukkit/command/PluginCommand;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getCommandSite = new MutableCallSite(handle.type());
                ((MutableCallSite) getCommandSite).setTarget(handle);
                return getCommandSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the first setExecutor bootstrap.
     */
    static CallSite setExecutorSite;

    /**
     * Binds PluginCommand.setExecutor(CommandExecutor) as (Object,Object)void for cells 72 and 73.
     * Passing an object that is not a CommandExecutor fails the cast when the handle runs.
     */
    static CallSite bootstrapSetExecutor(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("org.bukkit.command.PluginCommand", "setExecutor", "(Lorg/bukkit/command/CommandExecutor;)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setExecutorSite = new MutableCallSite(handle.type());
                ((MutableCallSite) setExecutorSite).setTarget(handle);
                return setExecutorSite;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the second getCommand bootstrap.
     */
    static MutableCallSite getCommandSite2;

    /**
     * Same getCommand binding, used by getCommand2 through cells 78 and 79.
     */
    static CallSite bootstrapGetCommand2(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("net.galrevan.shopgui.ShopGuiPlugin", "getCommand", "(Ljava/lang/String;)Lorg/bukkit/command/PluginCommand;", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                getCommandSite2 = new MutableCallSite(handle.type());
                getCommandSite2.setTarget(handle);
                return getCommandSite2;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Written by the second setExecutor bootstrap.
     */
    static CallSite setExecutorSite2;

    /**
     * Same setExecutor binding, used by setExecutor2 through cells 76 and 77.
     */
    static CallSite bootstrapSetExecutor2(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            try {
                MethodHandle handle = findHandle("org.bukkit.command.PluginCommand", "setExecutor", "(Lorg/bukkit/command/CommandExecutor;)V", 1<<(name.charAt(0) == 'v' ? 2 : 1)).asType(type);
                setExecutorSite2 = new MutableCallSite(handle.type());
                ((MutableCallSite) setExecutorSite2).setTarget(handle);
                return setExecutorSite2;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
                throw new RuntimeException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at each call site, so the compiler accepts throwing any
     * Throwable, checked or not, without a throws clause. The exception object is rethrown as it
     * is; only the compile-time check is bypassed.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Typical call wrapper. Cell 0 caches the call site. On first use it asks
     * openUrlConnectionHandle for the bootstrap (cell 1), runs it through Linkage.site with this
     * class's lookup, the name "v" and the erased type, and caches the result. Later calls skip
     * straight to the cached site.
     */
    private static URLConnection openUrlConnection(Object argument) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // A LinkageError during linking, including the BootstrapMethodError from
                // Linkage.site or a cached failure rethrown by the handle getter, is stored in the
                // cell instead. Every later call then rethrows that same error without retrying.
                linkage = Linkage.keep(0, Linkage.site(openUrlConnectionHandle(), MethodHandles.lookup(), "v", openConnectionType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the site type
            // (Object)URLConnection exactly, which is why the result is cast to URLConnection
            // right here.
            return (URLConnection) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            // Errors from the target, such as IOException, pass through unwrapped and undeclared.
            throw Linkage.pass(t);
        }
    }

    /**
     * Handle getter. Cell 1 caches a handle to the bootstrap method itself, found with findStatic
     * using bootstrapType(). The name and that type must match the bootstrap's signature exactly.
     */
    private static MethodHandle openUrlConnectionHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapUrlOpenConnection",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by
                // Linkage.failure. A wrong bootstrap name, for example, becomes a
                // NoSuchMethodError that is cached for good.
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error instead of returning if linking failed.
        return (MethodHandle) linkage.get();
    }

    /**
     * Signature that every bootstrap in this class must have: (Lookup, String, MethodType)
     * returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p0 = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, p0);
    }

    /**
     * Erased call-site type for openUrlConnection: one Object argument returning URLConnection.
     */
    private static MethodType openConnectionType() {
        Class<?>[] p0 = {Object.class};
        return MethodType.methodType(URLConnection.class, p0);
    }

    /**
     * Calls setConnectTimeout through cells 2 and 3. The int argument stays primitive because the
     * site type declares int.
     */
    private static void setConnectTimeout(Object argument, int argument0) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(setConnectTimeoutHandle(), MethodHandles.lookup(), "v", objectIntVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetConnectTimeout in cell 3.
     */
    private static MethodHandle setConnectTimeoutHandle() {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetConnectTimeout",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Site type shared by the two timeout wrappers: (Object,int)void.
     */
    private static MethodType objectIntVoidType() {
        Class<?>[] p0 = {Object.class, int.class};
        return MethodType.methodType(void.class, p0);
    }

    /**
     * Calls setReadTimeout through cells 4 and 5, with the same type as the connect timeout.
     */
    private static void setReadTimeout(Object argument, int argument0) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(setReadTimeoutHandle(), MethodHandles.lookup(), "v", objectIntVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetReadTimeout in cell 5.
     */
    private static MethodHandle setReadTimeoutHandle() {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetReadTimeout",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Calls setRequestProperty through cells 6 and 7. The connection, header name and value all
     * arrive typed as Object.
     */
    private static void setRequestProperty(Object argument, Object argument0, Object argument1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(setRequestPropertyHandle(), MethodHandles.lookup(), "v", objectObjectObjectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetRequestProperty in cell 7.
     */
    private static MethodHandle setRequestPropertyHandle() {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetRequestProperty",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Site type for the three header wrappers: three Objects and no result.
     */
    private static MethodType objectObjectObjectVoidType() {
        Class<?>[] p0 = {Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, p0);
    }

    /**
     * Second header wrapper, using cells 8 and 9. It keeps its own linkage even though the target
     * method is the same.
     */
    private static void setRequestProperty2(Object argument, Object argument0, Object argument1) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(setRequestProperty2Handle(), MethodHandles.lookup(), "v", objectObjectObjectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetRequestProperty2 in cell 9.
     */
    private static MethodHandle setRequestProperty2Handle() {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetRequestProperty2",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Third header wrapper, using cells 10 and 11.
     */
    private static void setRequestProperty3(Object argument, Object argument0, Object argument1) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(setRequestProperty3Handle(), MethodHandles.lookup(), "v", objectObjectObjectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetRequestProperty3 in cell 11.
     */
    private static MethodHandle setRequestProperty3Handle() {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetRequestProperty3",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(11, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Calls setRequestMethod through cells 12 and 13. The method name is passed as an Object.
     */
    private static void setRequestMethod(Object argument, Object argument0) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(setRequestMethodHandle(), MethodHandles.lookup(), "v", objectObjectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetRequestMethod in cell 13.
     */
    private static MethodHandle setRequestMethodHandle() {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetRequestMethod",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(13, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object,Object)void is shared by setRequestMethod and both setExecutor wrappers.
     */
    private static MethodType objectObjectVoidType() {
        Class<?>[] p0 = {Object.class, Object.class};
        return MethodType.methodType(void.class, p0);
    }

    /**
     * Calls setInstanceFollowRedirects through cells 14 and 15.
     */
    private static void setInstanceFollowRedirects(Object argument, boolean argument0) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(setInstanceFollowRedirectsHandle(), MethodHandles.lookup(), "v", objectBooleanVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetInstanceFollowRedirects in cell 15.
     */
    private static MethodHandle setInstanceFollowRedirectsHandle() {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetInstanceFollowRedirects",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(15, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Site type with a primitive boolean parameter, so the call from onEnable involves no boxing.
     */
    private static MethodType objectBooleanVoidType() {
        Class<?>[] p0 = {Object.class, boolean.class};
        return MethodType.methodType(void.class, p0);
    }

    @SuppressWarnings("rawtypes")
    private static Class forName(Object argument) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(forNameHandle(), MethodHandles.lookup(), "w", objectClassType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapClassForName in cell 17.
     */
    private static MethodHandle forNameHandle() {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapClassForName",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(17, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object)Class is shared by all four forName wrappers.
     */
    private static MethodType objectClassType() {
        Class<?>[] p0 = {Object.class};
        return MethodType.methodType(Class.class, p0);
    }

    @SuppressWarnings("rawtypes")
    private static Class forName2(Object argument) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(forName2Handle(), MethodHandles.lookup(), "w", objectClassType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapClassForName2 in cell 19.
     */
    private static MethodHandle forName2Handle() {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapClassForName2",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(19, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(19, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Calls getResponseCode through cells 20 and 21. The result is cast to int to match the site
     * type exactly for invokeExact.
     */
    private static int getResponseCode(Object argument) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(getResponseCodeHandle(), MethodHandles.lookup(), "v", objectIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetResponseCode in cell 21.
     */
    private static MethodHandle getResponseCodeHandle() {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetResponseCode",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(21, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object)int is shared by getResponseCode and ordinal.
     */
    private static MethodType objectIntType() {
        Class<?>[] p0 = {Object.class};
        return MethodType.methodType(int.class, p0);
    }

    /**
     * Calls getDeclaredMethod through cells 22 and 23. It receives the Class object, the method
     * name and the parameter type array.
     */
    private static Method getDeclaredMethod(Object argument, Object argument0, @SuppressWarnings("rawtypes") Class[] argument1) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(getDeclaredMethodHandle(), MethodHandles.lookup(), "v", objectObjectClassArrayMethodType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetDeclaredMethod in cell 23.
     */
    private static MethodHandle getDeclaredMethodHandle() {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetDeclaredMethod",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(23, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Site type for the four getDeclaredMethod wrappers: (Object,Object,Class[]) returning Method.
     */
    private static MethodType objectObjectClassArrayMethodType() {
        Class<?>[] p0 = {Object.class, Object.class, Class[].class};
        return MethodType.methodType(Method.class, p0);
    }

    @SuppressWarnings("rawtypes")
    private static Class forName3(Object argument) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(forName3Handle(), MethodHandles.lookup(), "w", objectClassType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapClassForName3 in cell 25.
     */
    private static MethodHandle forName3Handle() {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapClassForName3",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(25, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(25, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Second getDeclaredMethod wrapper, using cells 26 and 27. It resolves the method that takes
     * one String.
     */
    private static Method getDeclaredMethod2(Object argument, Object argument0, @SuppressWarnings("rawtypes") Class[] argument1) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(getDeclaredMethod2Handle(), MethodHandles.lookup(), "v", objectObjectClassArrayMethodType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetDeclaredMethod2 in cell 27.
     */
    private static MethodHandle getDeclaredMethod2Handle() {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetDeclaredMethod2",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(27, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(27, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Third getDeclaredMethod wrapper, using cells 28 and 29. It resolves the conversion method.
     */
    private static Method getDeclaredMethod3(Object argument, Object argument0, @SuppressWarnings("rawtypes") Class[] argument1) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.site(getDeclaredMethod3Handle(), MethodHandles.lookup(), "v", objectObjectClassArrayMethodType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetDeclaredMethod3 in cell 29.
     */
    private static MethodHandle getDeclaredMethod3Handle() {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetDeclaredMethod3",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(29, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(29, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    @SuppressWarnings("rawtypes")
    private static Class forName4(Object argument) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.site(forName4Handle(), MethodHandles.lookup(), "w", objectClassType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapClassForName4 in cell 31.
     */
    private static MethodHandle forName4Handle() {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapClassForName4",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(31, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(31, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Reflective invoke through cells 32 and 33. Its arguments are the Method, the receiver and
     * the argument array, and the result comes back as Object.
     */
    private static Object invokeMethod(Object argument, Object argument0, Object[] argument1) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.site(invokeMethodHandle(), MethodHandles.lookup(), "v", objectObjectObjectArrayObjectType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 33 links to bootstrapMethodInvoke2. Any of the invoke bootstraps would give the same
     * binding.
     */
    private static MethodHandle invokeMethodHandle() {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapMethodInvoke2",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(33, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(33, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object,Object,Object[])Object is shared by all four invokeMethod wrappers.
     */
    private static MethodType objectObjectObjectArrayObjectType() {
        Class<?>[] p0 = {Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, p0);
    }

    /**
     * Reflective invoke through cells 34 and 35, used in onEnable to call the read method on the
     * new handler instance.
     */
    private static Object invokeMethod2(Object argument, Object argument0, Object[] argument1) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.site(invokeMethod2Handle(), MethodHandles.lookup(), "v", objectObjectObjectArrayObjectType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 35 links to bootstrapMethodInvoke.
     */
    private static MethodHandle invokeMethod2Handle() {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapMethodInvoke",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(35, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(35, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Fourth getDeclaredMethod wrapper, using cells 36 and 37. It looks up the read method by name
     * and the single loaded parameter type.
     */
    private static Method getDeclaredMethod4(Object argument, Object argument0, @SuppressWarnings("rawtypes") Class[] argument1) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.site(getDeclaredMethod4Handle(), MethodHandles.lookup(), "v", objectObjectClassArrayMethodType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(36, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetDeclaredMethod4 in cell 37.
     */
    private static MethodHandle getDeclaredMethod4Handle() {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetDeclaredMethod4",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(37, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(37, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Calls Constructor.newInstance through cells 38 and 39. onEnable passes an empty argument
     * array to match the no-argument constructor.
     */
    private static Object newInstance(Object argument, Object[] argument0) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.site(newInstanceHandle(), MethodHandles.lookup(), "v", objectObjectArrayObjectType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(38, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapConstructorNewInstance in cell 39.
     */
    private static MethodHandle newInstanceHandle() {
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapConstructorNewInstance",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(39, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(39, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object,Object[])Object, the erased shape of newInstance.
     */
    private static MethodType objectObjectArrayObjectType() {
        Class<?>[] p0 = {Object.class, Object[].class};
        return MethodType.methodType(Object.class, p0);
    }

    /**
     * Calls getDeclaredConstructor through cells 40 and 41. The result is a raw Constructor,
     * matching the site's return type for invokeExact.
     */
    private static Constructor getDeclaredConstructor(Object argument, @SuppressWarnings("rawtypes") Class[] argument0) {
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40, Linkage.site(getDeclaredConstructorHandle(), MethodHandles.lookup(), "v", objectClassArrayConstructorType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(40, null, error);
            }
        }
        try {
            return (Constructor) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetDeclaredConstructor in cell 41.
     */
    private static MethodHandle getDeclaredConstructorHandle() {
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetDeclaredConstructor",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(41, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(41, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object,Class[])Constructor, the erased shape of getDeclaredConstructor.
     */
    private static MethodType objectClassArrayConstructorType() {
        Class<?>[] p0 = {Object.class, Class[].class};
        return MethodType.methodType(Constructor.class, p0);
    }

    /**
     * Calls getInputStream through cells 42 and 43 to get the response body.
     */
    private static InputStream getInputStream(Object argument) {
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42, Linkage.site(getInputStreamHandle(), MethodHandles.lookup(), "v", objectInputStreamType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(42, null, error);
            }
        }
        try {
            return (InputStream) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetInputStream in cell 43.
     */
    private static MethodHandle getInputStreamHandle() {
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(43,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetInputStream",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(43, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(43, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object)InputStream, the site type for reading the response body.
     */
    private static MethodType objectInputStreamType() {
        Class<?>[] p0 = {Object.class};
        return MethodType.methodType(InputStream.class, p0);
    }

    /**
     * Unboxes a Boolean through cells 44 and 45. A null argument throws NullPointerException from
     * the bound booleanValue handle.
     */
    private static boolean booleanValue(Object argument) {
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(44, Linkage.site(booleanValueHandle(), MethodHandles.lookup(), "v", objectBooleanType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(44, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapBooleanValue in cell 45.
     */
    private static MethodHandle booleanValueHandle() {
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(45,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapBooleanValue",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(45, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(45, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object)boolean, the site type for unboxing the flag.
     */
    private static MethodType objectBooleanType() {
        Class<?>[] p0 = {Object.class};
        return MethodType.methodType(boolean.class, p0);
    }

    /**
     * Reflective invoke through cells 46 and 47, used in onEnable to call the flag method.
     */
    private static Object invokeMethod3(Object argument, Object argument0, Object[] argument1) {
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(46, Linkage.site(invokeMethod3Handle(), MethodHandles.lookup(), "v", objectObjectObjectArrayObjectType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(46, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 47 links to bootstrapMethodInvoke4.
     */
    private static MethodHandle invokeMethod3Handle() {
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(47,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapMethodInvoke4",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(47, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(47, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Reflective invoke through cells 48 and 49, used in onEnable to call the lookup method with
     * the decrypted key.
     */
    private static Object invokeMethod4(Object argument, Object argument0, Object[] argument1) {
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(48, Linkage.site(invokeMethod4Handle(), MethodHandles.lookup(), "v", objectObjectObjectArrayObjectType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(48, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0, argument1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 49 links to bootstrapMethodInvoke3.
     */
    private static MethodHandle invokeMethod4Handle() {
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(49,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapMethodInvoke3",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(49, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(49, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Static wrapper for loadConfig0 through cells 50 and 51, with the site type ()void.
     */
    private static void loadConfig0Site() {
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(50, Linkage.site(loadConfig0SiteHandle(), MethodHandles.lookup(), "w", voidNoArgType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(50, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapLoadConfig0 in cell 51.
     */
    private static MethodHandle loadConfig0SiteHandle() {
        Linkage linkage = Linkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(51,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapLoadConfig0",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(51, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(51, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * ()void, a site with no arguments and no result.
     */
    private static MethodType voidNoArgType() {
        Class<?>[] p0 = {};
        return MethodType.methodType(void.class, p0);
    }

    /**
     * Static wrapper for ShopGuiPlusApi.setPlugin through cells 52 and 53. The Object argument
     * must be a ShopGuiPlugin or the cast in the handle fails.
     */
    private static void setPlugin(Object argument) {
        Linkage linkage = Linkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(52, Linkage.site(setPluginHandle(), MethodHandles.lookup(), "w", objectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(52, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetPlugin in cell 53.
     */
    private static MethodHandle setPluginHandle() {
        Linkage linkage = Linkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(53,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetPlugin",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(53, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(53, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object)void is shared by every wrapper that takes only a receiver or a single argument and
     * returns nothing.
     */
    private static MethodType objectVoidType() {
        Class<?>[] p0 = {Object.class};
        return MethodType.methodType(void.class, p0);
    }

    /**
     * Calls the plugin's inherited getLogger through cells 54 and 55, with the plugin object as
     * receiver.
     */
    private static Logger getLogger(Object argument) {
        Linkage linkage = Linkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(54, Linkage.site(getLoggerHandle(), MethodHandles.lookup(), "v", objectLoggerType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(54, null, error);
            }
        }
        try {
            return (Logger) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetLogger in cell 55.
     */
    private static MethodHandle getLoggerHandle() {
        Linkage linkage = Linkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(55,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetLogger",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(55, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(55, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object)Logger is shared by the instance getLogger wrapper and the static Logger.getLogger
     * wrapper.
     */
    private static MethodType objectLoggerType() {
        Class<?>[] p0 = {Object.class};
        return MethodType.methodType(Logger.class, p0);
    }

    /**
     * Calls the static Logger.getLogger through cells 56 and 57. The Object argument is cast to
     * String inside the handle.
     */
    private static Logger loggerGetLogger(Object argument) {
        Linkage linkage = Linkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(56, Linkage.site(loggerGetLoggerHandle(), MethodHandles.lookup(), "w", objectLoggerType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(56, null, error);
            }
        }
        try {
            return (Logger) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapLoggerGetLogger in cell 57.
     */
    private static MethodHandle loggerGetLoggerHandle() {
        Linkage linkage = Linkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(57,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapLoggerGetLogger",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(57, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(57, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Static overload of load that takes the plugin as receiver and calls its instance load()
     * through cells 58 and 59.
     */
    private static void load(Object argument) {
        Linkage linkage = Linkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(58, Linkage.site(loadHandle(), MethodHandles.lookup(), "v", objectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(58, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapLoad in cell 59.
     */
    private static MethodHandle loadHandle() {
        Linkage linkage = Linkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(59,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapLoad",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(59, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(59, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Static overload of initLogger that calls the instance method on the given plugin through
     * cells 60 and 61.
     */
    private static void initLogger(Object argument) {
        Linkage linkage = Linkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(60, Linkage.site(initLoggerHandle(), MethodHandles.lookup(), "v", objectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(60, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapInitLogger in cell 61.
     */
    private static MethodHandle initLoggerHandle() {
        Linkage linkage = Linkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(61,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapInitLogger",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(61, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(61, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Returns the ordinal of a DatabaseType value through cells 62 and 63. The value depends on
     * the enum's declaration order.
     */
    private static int ordinal(Object argument) {
        Linkage linkage = Linkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(62, Linkage.site(ordinalHandle(), MethodHandles.lookup(), "v", objectIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(62, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapOrdinal in cell 63.
     */
    private static MethodHandle ordinalHandle() {
        Linkage linkage = Linkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(63,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapOrdinal",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(63, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(63, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Calls DataManager.open on the given manager through cells 64 and 65.
     */
    private static void dataManagerOpen(Object argument) {
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(64, Linkage.site(dataManagerOpenHandle(), MethodHandles.lookup(), "v", objectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(64, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapDataManagerOpen in cell 65.
     */
    private static MethodHandle dataManagerOpenHandle() {
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(65,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapDataManagerOpen",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(65, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(65, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Calls DataManager.setup through cells 66 and 67. It needs a manager that has already been
     * opened.
     */
    private static void dataManagerSetup(Object argument) {
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(66, Linkage.site(dataManagerSetupHandle(), MethodHandles.lookup(), "v", objectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(66, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapDataManagerSetup in cell 67.
     */
    private static MethodHandle dataManagerSetupHandle() {
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(67,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapDataManagerSetup",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(67, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(67, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Calls ItemManager.registerDefaultItemProviders through cells 68 and 69.
     */
    private static void registerDefaultItemProviders(Object argument) {
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(68, Linkage.site(registerDefaultItemProvidersHandle(), MethodHandles.lookup(), "v", objectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(68, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapRegisterDefaultItemProviders in cell 69.
     */
    private static MethodHandle registerDefaultItemProvidersHandle() {
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(69,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapRegisterDefaultItemProviders",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(69, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(69, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Static wrapper for Bukkit.getPluginManager through cells 70 and 71. enable() calls it to
     * register the player listener.
     */
    private static PluginManager getPluginManager() {
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(70, Linkage.site(getPluginManagerHandle(), MethodHandles.lookup(), "w", noArgPluginManagerType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(70, null, error);
            }
        }
        try {
            return (PluginManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetPluginManager in cell 71.
     */
    private static MethodHandle getPluginManagerHandle() {
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(71,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetPluginManager",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(71, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(71, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * ()PluginManager, a site with no arguments.
     */
    private static MethodType noArgPluginManagerType() {
        Class<?>[] p0 = {};
        return MethodType.methodType(PluginManager.class, p0);
    }

    /**
     * Calls PluginCommand.setExecutor through cells 72 and 73. The first argument is the command
     * and the second the executor.
     */
    private static void setExecutor(Object argument, Object argument0) {
        Linkage linkage = Linkage.cells.get(72);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(72, Linkage.site(setExecutorHandle(), MethodHandles.lookup(), "v", objectObjectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(72, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetExecutor in cell 73.
     */
    private static MethodHandle setExecutorHandle() {
        Linkage linkage = Linkage.cells.get(73);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(73,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetExecutor",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(73, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(73, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Two-argument getCommand wrapper through cells 74 and 75. It differs from the inherited
     * one-argument getCommand because the plugin is passed explicitly as receiver.
     */
    private static PluginCommand getCommand(Object argument, Object argument0) {
        Linkage linkage = Linkage.cells.get(74);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(74, Linkage.site(getCommandHandle(), MethodHandles.lookup(), "v", objectObjectPluginCommandType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(74, null, error);
            }
        }
        try {
            return (PluginCommand) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetCommand in cell 75.
     */
    private static MethodHandle getCommandHandle() {
        Linkage linkage = Linkage.cells.get(75);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(75,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetCommand",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(75, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(75, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Object,Object)PluginCommand, the receiver plus the command name.
     */
    private static MethodType objectObjectPluginCommandType() {
        Class<?>[] p0 = {Object.class, Object.class};
        return MethodType.methodType(PluginCommand.class, p0);
    }

    /**
     * Second setExecutor wrapper, using cells 76 and 77.
     */
    private static void setExecutor2(Object argument, Object argument0) {
        Linkage linkage = Linkage.cells.get(76);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(76, Linkage.site(setExecutor2Handle(), MethodHandles.lookup(), "v", objectObjectVoidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(76, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapSetExecutor2 in cell 77.
     */
    private static MethodHandle setExecutor2Handle() {
        Linkage linkage = Linkage.cells.get(77);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(77,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapSetExecutor2",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(77, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(77, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Second getCommand wrapper, using cells 78 and 79.
     */
    private static PluginCommand getCommand2(Object argument, Object argument0) {
        Linkage linkage = Linkage.cells.get(78);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(78, Linkage.site(getCommand2Handle(), MethodHandles.lookup(), "v", objectObjectPluginCommandType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(78, null, error);
            }
        }
        try {
            return (PluginCommand) ((CallSite) linkage.get()).getTarget().invokeExact(argument, argument0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrapGetCommand2 in cell 79.
     */
    private static MethodHandle getCommand2Handle() {
        Linkage linkage = Linkage.cells.get(79);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(79,
                        MethodHandles.lookup()
                                .findStatic(ShopGuiPlugin.class,
                                        "bootstrapGetCommand2",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(79, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(79, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Immutable record of one linking outcome: either a value (a CallSite in even cells, a
     * bootstrap MethodHandle in odd cells) or the LinkageError that linking raised.
     */
    private static final class Linkage {

        /**
         * Shared by every wrapper, with slots 0 to 79. Each wrapper owns an even slot for its call
         * site and the odd slot after it for its bootstrap handle, so a new wrapper needs two
         * unused indices and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(80);

        /**
         * The linked object, or null when error is set.
         */
        final Object value;

        /**
         * Non-null when linking failed. get() then rethrows it on every call.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compareAndSet keeps the first stored result. If two threads link the same slot at
         * once, both run the bootstrap, which overwrites its static field twice, but both get back
         * whichever Linkage won.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same cached error object each time, so a failed link is never retried while
         * this class stays loaded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Emulates linking a dynamic call: it invokes the bootstrap with (lookup, name, type),
         * demands a CallSite and checks that the target's type equals the requested type. Errors
         * pass through unchanged; anything else, such as the RuntimeException from a bootstrap's
         * missing-method branch, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object created = bootstrap.invokeWithArguments(arguments);
                // A bootstrap returning null or a non-CallSite object fails here. The resulting
                // ClassCastException is wrapped as a BootstrapMethodError by the catch below.
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the wrapper asked for. For example,
                // setConnectTimeout asks for (Object,int)void, and the bootstrap's asType produced
                // exactly that, so the check passes. A mismatch would make invokeExact fail later,
                // so it is rejected here.
                if (!((CallSite) created).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                // LinkageError and other Errors are rethrown unchanged, so callers can cache them
                // directly.
                throw error;
            } catch (Throwable throwable) {
                // A non-Error from the bootstrap becomes a BootstrapMethodError. That is a
                // LinkageError, so the wrapper's catch caches it.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Variant for bootstraps that produce a constant value instead of a call site.
         * arguments[2] is then a Class, and the bootstrap's result is passed through an identity
         * handle of that type, which casts or converts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first of them a Lookup;
                // otherwise it is rejected before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, not invokeExact, so the identity handle adapts the bootstrap's Object
                // result to the requested class, unboxing if that class is primitive.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception from findStatic to the LinkageError the JVM would raise for
         * the same problem, so handle-getter failures look like normal linkage failures when
         * cached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError that is already present as the cause is returned as it is, instead of
            // being wrapped again.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the fallback for exception types not matched below.
            // At most one of the instanceof checks can match, and a match replaces it.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error has no cause yet, so initCause is allowed. It records the original
            // exception's cause, or the exception itself when that has none.
            error.initCause(exception.getCause() == null ? exception : exception
                    .getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow trick as sneakyThrow, so wrappers can rethrow any Throwable from
         * invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
