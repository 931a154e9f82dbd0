/*
 * Builds the Dagger 1 bindings for AndroidModule. The adapter reports the module's entry-point
 * keys, creates the module instance and registers one ProvidesBinding per @Provides method under a
 * string key. Each nested binding keeps the module instance. In attach() it asks the Linker for
 * the bindings of its method's parameters, and in getDependencies() it lists them for graph
 * checks. In get() it pulls their values and calls the matching module method. attach() must run
 * before get(), because the dependency fields stay null until then. Most chains end at the
 * appContext binding, and every Dao binding goes through the single DaoProvider binding.
 */
package com.ixnelio.android.ioc;

import android.app.NotificationManager;
import android.content.Context;

import com.ixnelio.android.db.access.DaoProvider;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.common.db.model.ActivityStreamComment;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.Downloadable;
import com.ixnelio.common.db.model.Exhibitor;
import com.ixnelio.common.db.model.FavouriteActivityStreamPost;
import com.ixnelio.common.db.model.FavouriteDownloadable;
import com.ixnelio.common.db.model.FavouriteExhibitor;
import com.ixnelio.common.db.model.FavouritePoi;
import com.ixnelio.common.db.model.FavouriteProduct;
import com.ixnelio.common.db.model.FavouriteSpeaker;
import com.ixnelio.common.db.model.Meeting;
import com.ixnelio.common.db.model.Note;
import com.ixnelio.common.db.model.Poi;
import com.ixnelio.common.db.model.Product;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.Track;
import com.ixnelio.common.net.OkUrlFactoryWrapper;
import com.ixnelio.common.platform.INetworkSettings;
import com.ixnelio.common.platform.INotificationHandler;
import com.ixnelio.common.platform.db.IDatabase;
import com.ixnelio.common.platform.json.IJsonManager;
import com.github.ignition.support.http.IgnitedHttp;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.dao.Dao;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and adapter for dagger.Module-annotated types.
 */
public final class AndroidModule$$ModuleAdapter extends ModuleAdapter<AndroidModule> {
  /**
   * Entry-point keys, one for each of the 23 types in AndroidModule's injects list, in the same
   * order. Entries prefixed "members/" are members-injection keys for those classes. The last
   * entry, DaoProvider, has no prefix, so it names the provided binding itself. A type added to
   * the module's injects list but not here is not registered as an entry point.
   */
  private static final String[] INJECTS = { "members/com.ixnelio.common.services.dss.DataInitialisationOperation", "members/com.allerio.android.viewconfig.ViewConfigurationFactory", "members/com.ixnelio.android.db.config.AppConfig", "members/com.allerio.android.utils.social.youtube.YouTube", "members/com.ixnelio.android.repository.NoteRepository", "members/com.ixnelio.android.repository.FavouriteExhibitorRepository", "members/com.ixnelio.android.repository.ExhibitorRepository", "members/com.ixnelio.android.repository.FavouriteSpeakerRepository", "members/com.ixnelio.android.repository.FavouriteActivityStreamPostRepository", "members/com.ixnelio.android.repository.FavouriteDownloadableRepository", "members/com.ixnelio.android.repository.SpeakerRepository", "members/com.ixnelio.android.repository.FavouriteProductRepository", "members/com.ixnelio.android.repository.ProductRepository", "members/com.ixnelio.android.repository.FavouritePoiRepository", "members/com.ixnelio.android.repository.PoiRepository", "members/com.ixnelio.android.repository.DownloadableRepository", "members/com.ixnelio.android.repository.SessionRepository", "members/com.ixnelio.android.repository.SubsessionRepository", "members/com.ixnelio.android.repository.AgendaItemRepository", "members/com.ixnelio.android.repository.ActivityStreamCommentRepository", "members/com.ixnelio.android.repository.TrackRepository", "members/com.ixnelio.android.bl.favourites.FavouriteManager", "com.ixnelio.android.db.access.DaoProvider" };

  /**
   * Empty: the module asks for no static-field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * Empty: no other modules are included, so every key requested by an attach() below must be
   * bound in getBindings.
   */
  private static final Class<?>[] INCLUDES = {

  };

  /**
   * Passes the module class and the three arrays to Dagger. overrides false means these bindings
   * do not replace others under the same key. complete true means the graph expects every
   * requested key to be bound. library false is the same flag each binding repeats through
   * setLibrary.
   */
  @SuppressWarnings("unchecked")
  public AndroidModule$$ModuleAdapter() {
    super(com.ixnelio.android.ioc.AndroidModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  /**
   * Creates the module through its no-argument constructor. AndroidModule has no fields, so any
   * instance behaves the same.
   */
  @Override
  public AndroidModule newModule() {
    return new AndroidModule();
  }

  @Override
  public void getBindings(BindingsGroup map, AndroidModule module) {
    // Registers the context under the key spelling that every attach() in this file requests. The
    // next registration adds a second adapter, over the same module method, under the other
    // spelling.
    map.contributeProvidesBinding("@javax.inject.Named(value=appContext)/android.content.Context", new ProvideAppContextProvidesAdapter(module));
    // A JVM (Java 14 on) writes the qualifier as @javax.inject.Named("appContext"): the reflective bindings ask for that.
    map.contributeProvidesBinding("@javax.inject.Named(\"appContext\")/android.content.Context", new ProvideAppContextProvidesAdapter(module));
    // A binding without a qualifier uses the type's fully qualified name alone as its key.
    map.contributeProvidesBinding("android.app.NotificationManager", new ProvideNotificationManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.ixnelio.android.db.config.AppConfig", new ProvideAppConfigProvidesAdapter(module));
    map.contributeProvidesBinding("com.ixnelio.android.net.ReachabilityManager", new ProvideReachabilityManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.ixnelio.android.db.datastore.acl.Acl", new ProvideAclProvidesAdapter(module));
    map.contributeProvidesBinding("com.ixnelio.common.platform.INotificationHandler", new ProvideNotificationHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("com.ixnelio.common.platform.json.IJsonManager", new ProvideJsonManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.ixnelio.common.platform.INetworkSettings", new ProvideNetworkSettingsProvidesAdapter(module));
    map.contributeProvidesBinding("com.ixnelio.common.platform.db.IDatabase", new ProvideDatabaseProvidesAdapter(module));
    map.contributeProvidesBinding("com.ixnelio.common.net.OkUrlFactoryWrapper", new ProvideOkUrlFactoryWrapperProvidesAdapter(module));
    map.contributeProvidesBinding("com.github.ignition.support.http.IgnitedHttp", new ProvideIgnitedHttpProvidesAdapter(module));
    // This is the only adapter built as a singleton binding, and all 18 Dao bindings registered
    // after it depend on it.
    map.contributeProvidesBinding("com.ixnelio.android.db.access.DaoProvider", new ProvideDaoProviderProvidesAdapter(module));
    // Generic keys keep ", " between type arguments. A request for Dao<Note, Long> from an
    // injected repository resolves only if it produces exactly this string.
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Note, java.lang.Long>", new ProvideNoteDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteExhibitor, java.lang.Long>", new ProvideFavouriteExhibitorDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Exhibitor, java.lang.Long>", new ProvideExhibitorDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteSpeaker, java.lang.Long>", new ProvideFavouriteSpeakerDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Speaker, java.lang.Long>", new ProvideSpeakerDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouritePoi, java.lang.Long>", new ProvideFavouritePoiDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Poi, java.lang.Long>", new ProvidePoiDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Downloadable, java.lang.Long>", new ProvideDownloadableDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Session, java.lang.Long>", new ProvideSessionDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Subsession, java.lang.Long>", new ProvideSubsessionDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteProduct, java.lang.Long>", new ProvideFavouriteProductDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteActivityStreamPost, java.lang.Long>", new ProvideFavouriteActivityStreamPostDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Product, java.lang.Long>", new ProvideProductDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.ActivityStreamComment, java.lang.Long>", new ProvideActivityStreamCommentDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.AgendaItem, java.lang.Long>", new ProvideAgendaItemDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Meeting, java.lang.Long>", new ProvideMeetingDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Track, java.lang.Long>", new ProvideTrackDaoProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteDownloadable, java.lang.Long>", new ProvideFavouriteDownloadableDaoProvidesAdapter(module));
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideAppContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    /**
     * The module instance shared with every adapter created in the same getBindings call. get()
     * calls into it.
     */
    private final AndroidModule module;

    /**
     * Passes the key, singleton false, and the module class and method names used to describe this
     * binding. Because it is not a singleton, each injection calls provideAppContext again.
     */
    public ProvideAppContextProvidesAdapter(AndroidModule module) {
      super("@javax.inject.Named(value=appContext)/android.content.Context", false, "com.ixnelio.android.ioc.AndroidModule", "provideAppContext");
      this.module = module;
      setLibrary(false /*library*/);
    }

    /**
     * There is no attach() or getDependencies(): provideAppContext takes no parameters, so this
     * binding depends on nothing and ends most dependency chains in the graph.
     */
    @Override
    public Context get() {
      return module.provideAppContext();
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideNotificationManagerProvidesAdapter extends ProvidesBinding<NotificationManager> implements Provider<NotificationManager> {
    private final AndroidModule module;

    /**
     * Set by attach() and null until Dagger links this binding, so calling get() earlier would
     * throw NullPointerException.
     */
    private Binding<Context> appContext;

    public ProvideNotificationManagerProvidesAdapter(AndroidModule module) {
      super("android.app.NotificationManager", false, "com.ixnelio.android.ioc.AndroidModule", "provideNotificationManager");
      this.module = module;
      setLibrary(false /*library*/);
    }

    /**
     * Asks the linker for the named-context binding. It passes AndroidModule as the class that
     * requires it, plus this class's loader for loading the key's type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    /**
     * Reports the context binding as a get-time dependency so Dagger can check the graph. Nothing
     * is members-injected, so the second set is left untouched.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    /**
     * Each call fetches a context and asks the module for the notification service again; no
     * result is cached here.
     */
    @Override
    public NotificationManager get() {
      return module.provideNotificationManager(appContext.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideAppConfigProvidesAdapter extends ProvidesBinding<AppConfig> implements Provider<AppConfig> {
    private final AndroidModule module;

    /**
     * The same named-context binding the other adapters request. The string in attach() must equal
     * the key registered in getBindings, or linking cannot find it.
     */
    private Binding<Context> appContext;

    public ProvideAppConfigProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.android.db.config.AppConfig", false, "com.ixnelio.android.ioc.AndroidModule", "provideAppConfig");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    /**
     * Example: one AppConfig request runs provideAppContext once, then provideAppConfig with that
     * context, which reads through DataStoreSingleton.
     */
    @Override
    public AppConfig get() {
      return module.provideAppConfig(appContext.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideReachabilityManagerProvidesAdapter extends ProvidesBinding<ReachabilityManager> implements Provider<ReachabilityManager> {
    private final AndroidModule module;

    /**
     * No dependencies, so the inherited attach() and getDependencies() are enough.
     */
    public ProvideReachabilityManagerProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.android.net.ReachabilityManager", false, "com.ixnelio.android.ioc.AndroidModule", "provideReachabilityManager");
      this.module = module;
      setLibrary(false /*library*/);
    }

    /**
     * Returns whatever ReachabilityManager.getInstance() returns. The singleton flag is false, so
     * any sharing of the instance comes from that method, not from the graph.
     */
    @Override
    public ReachabilityManager get() {
      return module.provideReachabilityManager();
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideAclProvidesAdapter extends ProvidesBinding<Acl> implements Provider<Acl> {
    private final AndroidModule module;

    /**
     * The context handed to provideAcl. It is filled during linking like every other dependency
     * field.
     */
    private Binding<Context> appContext;

    public ProvideAclProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.android.db.datastore.acl.Acl", false, "com.ixnelio.android.ioc.AndroidModule", "provideAcl");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    /**
     * Each injection asks the module again, which delegates to Acl.getInstance with the fetched
     * context.
     */
    @Override
    public Acl get() {
      return module.provideAcl(appContext.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideNotificationHandlerProvidesAdapter extends ProvidesBinding<INotificationHandler> implements Provider<INotificationHandler> {
    private final AndroidModule module;

    /**
     * One dependency binding per parameter of provideNotificationHandler, read in get() in the
     * same order as its arguments.
     */
    private Binding<NotificationManager> manager;
    private Binding<Context> appContext;
    private Binding<AppConfig> appConfig;

    public ProvideNotificationHandlerProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.common.platform.INotificationHandler", false, "com.ixnelio.android.ioc.AndroidModule", "provideNotificationHandler");
      this.module = module;
      setLibrary(false /*library*/);
    }

    /**
     * Requests all three keys. NotificationManager and AppConfig are themselves bindings of this
     * module, and each of them requests the context in turn.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      manager = (Binding<NotificationManager>) linker.requestBinding("android.app.NotificationManager", AndroidModule.class, getClass().getClassLoader());
      appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AndroidModule.class, getClass().getClassLoader());
      appConfig = (Binding<AppConfig>) linker.requestBinding("com.ixnelio.android.db.config.AppConfig", AndroidModule.class, getClass().getClassLoader());
    }

    /**
     * Lists all three, so the graph check sees the handler's full dependency set.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(manager);
      getBindings.add(appContext);
      getBindings.add(appConfig);
    }

    /**
     * Trace: one call reaches provideAppContext three times: once through the NotificationManager
     * binding, once directly and once through the AppConfig binding, because none of them is a
     * singleton. A new NotificationHandler is built on every call.
     */
    @Override
    public INotificationHandler get() {
      return module.provideNotificationHandler(manager.get(), appContext.get(), appConfig.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideJsonManagerProvidesAdapter extends ProvidesBinding<IJsonManager> implements Provider<IJsonManager> {
    private final AndroidModule module;

    /**
     * No parameters, so there is no attach(). Every get() has the module build a fresh
     * AndroidJsonManager.
     */
    public ProvideJsonManagerProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.common.platform.json.IJsonManager", false, "com.ixnelio.android.ioc.AndroidModule", "provideJsonManager");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    public IJsonManager get() {
      return module.provideJsonManager();
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideNetworkSettingsProvidesAdapter extends ProvidesBinding<INetworkSettings> implements Provider<INetworkSettings> {
    private final AndroidModule module;

    /**
     * The context the module wraps in AndroidNetworkSettings.
     */
    private Binding<Context> appContext;

    public ProvideNetworkSettingsProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.common.platform.INetworkSettings", false, "com.ixnelio.android.ioc.AndroidModule", "provideNetworkSettings");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    /**
     * Unscoped: each injection produces a new settings object around a freshly fetched context.
     */
    @Override
    public INetworkSettings get() {
      return module.provideNetworkSettings(appContext.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideDatabaseProvidesAdapter extends ProvidesBinding<IDatabase> implements Provider<IDatabase> {
    private final AndroidModule module;

    /**
     * The context the module uses to reach the data store before opening the database.
     */
    private Binding<Context> appContext;

    public ProvideDatabaseProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.common.platform.db.IDatabase", false, "com.ixnelio.android.ioc.AndroidModule", "provideDatabase");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    /**
     * Each get() returns a new wrapper around the database handle the module obtains again. The
     * binding is not a singleton.
     */
    @Override
    public IDatabase get() {
      return module.provideDatabase(appContext.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideOkUrlFactoryWrapperProvidesAdapter extends ProvidesBinding<OkUrlFactoryWrapper> implements Provider<OkUrlFactoryWrapper> {
    private final AndroidModule module;

    /**
     * No dependencies: the module builds the factory from a client it reaches on its own.
     */
    public ProvideOkUrlFactoryWrapperProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.common.net.OkUrlFactoryWrapper", false, "com.ixnelio.android.ioc.AndroidModule", "provideOkUrlFactoryWrapper");
      this.module = module;
      setLibrary(false /*library*/);
    }

    /**
     * Each call produces a new wrapper from the module.
     */
    @Override
    public OkUrlFactoryWrapper get() {
      return module.provideOkUrlFactoryWrapper();
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideIgnitedHttpProvidesAdapter extends ProvidesBinding<IgnitedHttp> implements Provider<IgnitedHttp> {
    private final AndroidModule module;

    /**
     * The context passed to the module's HTTP client lookup.
     */
    private Binding<Context> appContext;

    public ProvideIgnitedHttpProvidesAdapter(AndroidModule module) {
      super("com.github.ignition.support.http.IgnitedHttp", false, "com.ixnelio.android.ioc.AndroidModule", "provideIgnitedHttp");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    /**
     * Delegates per injection. Any reuse of the client depends on NetworkDownloader.getHttpClient,
     * not on this binding.
     */
    @Override
    public IgnitedHttp get() {
      return module.provideIgnitedHttp(appContext.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideDaoProviderProvidesAdapter extends ProvidesBinding<DaoProvider> implements Provider<DaoProvider> {
    private final AndroidModule module;

    private Binding<Context> appContext;

    public ProvideDaoProviderProvidesAdapter(AndroidModule module) {
      super("com.ixnelio.android.db.access.DaoProvider", true, "com.ixnelio.android.ioc.AndroidModule", "provideDaoProvider");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    /**
     * Runs only on the first request in a graph. Later requests get the stored instance through
     * the singleton wrapper.
     */
    @Override
    public DaoProvider get() {
      return module.provideDaoProvider(appContext.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideNoteDaoProvidesAdapter extends ProvidesBinding<Dao<Note, Long>> implements Provider<Dao<Note, Long>> {
    private final AndroidModule module;

    /**
     * Binding of the shared DaoProvider. Every Dao adapter below holds the same kind of field.
     */
    private Binding<DaoProvider> provider;

    public ProvideNoteDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Note, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideNoteDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Requests the plain DaoProvider key, which resolves to the singleton binding registered in
      // getBindings.
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Example: injecting Dao<Note, Long> fetches the one DaoProvider, created on first use from
     * the app context, and asks the module for the Note Dao from it.
     */
    @Override
    public Dao<Note, Long> get() {
      return module.provideNoteDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideFavouriteExhibitorDaoProvidesAdapter extends ProvidesBinding<Dao<FavouriteExhibitor, Long>> implements Provider<Dao<FavouriteExhibitor, Long>> {
    private final AndroidModule module;

    /**
     * Filled during linking with the shared DaoProvider binding.
     */
    private Binding<DaoProvider> provider;

    public ProvideFavouriteExhibitorDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteExhibitor, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideFavouriteExhibitorDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Unscoped: each injection calls the module, which asks the shared provider for the
     * FavouriteExhibitor Dao again.
     */
    @Override
    public Dao<FavouriteExhibitor, Long> get() {
      return module.provideFavouriteExhibitorDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideExhibitorDaoProvidesAdapter extends ProvidesBinding<Dao<Exhibitor, Long>> implements Provider<Dao<Exhibitor, Long>> {
    private final AndroidModule module;

    /**
     * Same DaoProvider dependency as the other Dao adapters.
     */
    private Binding<DaoProvider> provider;

    public ProvideExhibitorDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Exhibitor, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideExhibitorDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Each call returns whatever the provider gives for Exhibitor; sharing of Dao objects depends
     * on DaoProvider.getDao.
     */
    @Override
    public Dao<Exhibitor, Long> get() {
      return module.provideExhibitorDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideFavouriteSpeakerDaoProvidesAdapter extends ProvidesBinding<Dao<FavouriteSpeaker, Long>> implements Provider<Dao<FavouriteSpeaker, Long>> {
    private final AndroidModule module;

    /**
     * DaoProvider binding, null until attach() runs.
     */
    private Binding<DaoProvider> provider;

    public ProvideFavouriteSpeakerDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteSpeaker, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideFavouriteSpeakerDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    /**
     * DaoProvider is the only dependency, so the graph check sees a chain of this Dao, then
     * DaoProvider, then the app context.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    @Override
    public Dao<FavouriteSpeaker, Long> get() {
      return module.provideFavouriteSpeakerDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideSpeakerDaoProvidesAdapter extends ProvidesBinding<Dao<Speaker, Long>> implements Provider<Dao<Speaker, Long>> {
    private final AndroidModule module;

    /**
     * Shared DaoProvider binding for the Speaker Dao.
     */
    private Binding<DaoProvider> provider;

    public ProvideSpeakerDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Speaker, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideSpeakerDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * The module call passes the provider through to getDao(Speaker.class).
     */
    @Override
    public Dao<Speaker, Long> get() {
      return module.provideSpeakerDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideFavouritePoiDaoProvidesAdapter extends ProvidesBinding<Dao<FavouritePoi, Long>> implements Provider<Dao<FavouritePoi, Long>> {
    private final AndroidModule module;

    /**
     * Filled by attach(), like the other Dao dependency fields.
     */
    private Binding<DaoProvider> provider;

    public ProvideFavouritePoiDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouritePoi, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideFavouritePoiDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Each injection returns the provider's FavouritePoi Dao via the module.
     */
    @Override
    public Dao<FavouritePoi, Long> get() {
      return module.provideFavouritePoiDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvidePoiDaoProvidesAdapter extends ProvidesBinding<Dao<Poi, Long>> implements Provider<Dao<Poi, Long>> {
    private final AndroidModule module;

    /**
     * DaoProvider binding shared with every Dao adapter.
     */
    private Binding<DaoProvider> provider;

    public ProvidePoiDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Poi, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "providePoiDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The key string must match the DaoProvider registration exactly, or linking fails to find
      // the provider.
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    @Override
    public Dao<Poi, Long> get() {
      return module.providePoiDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideDownloadableDaoProvidesAdapter extends ProvidesBinding<Dao<Downloadable, Long>> implements Provider<Dao<Downloadable, Long>> {
    private final AndroidModule module;

    /**
     * Shared provider binding for the Downloadable Dao.
     */
    private Binding<DaoProvider> provider;

    public ProvideDownloadableDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Downloadable, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideDownloadableDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Goes through the module so that the model class passed to getDao stays defined in one place.
     */
    @Override
    public Dao<Downloadable, Long> get() {
      return module.provideDownloadableDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideSessionDaoProvidesAdapter extends ProvidesBinding<Dao<Session, Long>> implements Provider<Dao<Session, Long>> {
    private final AndroidModule module;

    /**
     * DaoProvider binding, set during linking.
     */
    private Binding<DaoProvider> provider;

    public ProvideSessionDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Session, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideSessionDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Each call returns the provider's Session Dao via provideSessionDao.
     */
    @Override
    public Dao<Session, Long> get() {
      return module.provideSessionDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideSubsessionDaoProvidesAdapter extends ProvidesBinding<Dao<Subsession, Long>> implements Provider<Dao<Subsession, Long>> {
    private final AndroidModule module;

    /**
     * Same DaoProvider dependency as the Session adapter above.
     */
    private Binding<DaoProvider> provider;

    public ProvideSubsessionDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Subsession, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideSubsessionDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Unscoped: each injection asks the module, and so the provider, again.
     */
    @Override
    public Dao<Subsession, Long> get() {
      return module.provideSubsessionDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideFavouriteProductDaoProvidesAdapter extends ProvidesBinding<Dao<FavouriteProduct, Long>> implements Provider<Dao<FavouriteProduct, Long>> {
    private final AndroidModule module;

    /**
     * DaoProvider binding used to reach the FavouriteProduct Dao.
     */
    private Binding<DaoProvider> provider;

    public ProvideFavouriteProductDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteProduct, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideFavouriteProductDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Delegates to provideFavouriteProductDao with the singleton provider.
     */
    @Override
    public Dao<FavouriteProduct, Long> get() {
      return module.provideFavouriteProductDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideFavouriteActivityStreamPostDaoProvidesAdapter extends ProvidesBinding<Dao<FavouriteActivityStreamPost, Long>> implements Provider<Dao<FavouriteActivityStreamPost, Long>> {
    private final AndroidModule module;

    /**
     * Filled by attach() with the shared DaoProvider binding.
     */
    private Binding<DaoProvider> provider;

    public ProvideFavouriteActivityStreamPostDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteActivityStreamPost, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideFavouriteActivityStreamPostDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Returns the FavouriteActivityStreamPost Dao that the provider supplies.
     */
    @Override
    public Dao<FavouriteActivityStreamPost, Long> get() {
      return module.provideFavouriteActivityStreamPostDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideProductDaoProvidesAdapter extends ProvidesBinding<Dao<Product, Long>> implements Provider<Dao<Product, Long>> {
    private final AndroidModule module;

    /**
     * Shared DaoProvider binding.
     */
    private Binding<DaoProvider> provider;

    public ProvideProductDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Product, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideProductDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Each injection of Dao<Product, Long> lands here and passes the one provider to the module.
     */
    @Override
    public Dao<Product, Long> get() {
      return module.provideProductDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideActivityStreamCommentDaoProvidesAdapter extends ProvidesBinding<Dao<ActivityStreamComment, Long>> implements Provider<Dao<ActivityStreamComment, Long>> {
    private final AndroidModule module;

    /**
     * DaoProvider binding, null before linking.
     */
    private Binding<DaoProvider> provider;

    public ProvideActivityStreamCommentDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.ActivityStreamComment, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideActivityStreamCommentDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Returns the provider's ActivityStreamComment Dao through the module.
     */
    @Override
    public Dao<ActivityStreamComment, Long> get() {
      return module.provideActivityStreamCommentDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideAgendaItemDaoProvidesAdapter extends ProvidesBinding<Dao<AgendaItem, Long>> implements Provider<Dao<AgendaItem, Long>> {
    private final AndroidModule module;

    /**
     * Shared provider binding for AgendaItem.
     */
    private Binding<DaoProvider> provider;

    public ProvideAgendaItemDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.AgendaItem, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideAgendaItemDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Delegates per injection to provideAgendaItemDao.
     */
    @Override
    public Dao<AgendaItem, Long> get() {
      return module.provideAgendaItemDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideMeetingDaoProvidesAdapter extends ProvidesBinding<Dao<Meeting, Long>> implements Provider<Dao<Meeting, Long>> {
    private final AndroidModule module;

    /**
     * DaoProvider binding for the Meeting Dao.
     */
    private Binding<DaoProvider> provider;

    public ProvideMeetingDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Meeting, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideMeetingDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Each call asks the module, and thus the provider, for the Meeting Dao.
     */
    @Override
    public Dao<Meeting, Long> get() {
      return module.provideMeetingDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideTrackDaoProvidesAdapter extends ProvidesBinding<Dao<Track, Long>> implements Provider<Dao<Track, Long>> {
    private final AndroidModule module;

    /**
     * Shared DaoProvider binding.
     */
    private Binding<DaoProvider> provider;

    public ProvideTrackDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Track, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideTrackDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Example: a Dao<Track, Long> request gets the stored DaoProvider, then provideTrackDao calls
     * getDao(Track.class) on it.
     */
    @Override
    public Dao<Track, Long> get() {
      return module.provideTrackDao(provider.get());
    }
  }

  /**
   * Injects Dependencies of the methods in Module marked with @Provides
   */
  public static final class ProvideFavouriteDownloadableDaoProvidesAdapter extends ProvidesBinding<Dao<FavouriteDownloadable, Long>> implements Provider<Dao<FavouriteDownloadable, Long>> {
    private final AndroidModule module;

    /**
     * The last Dao adapter holds the same single DaoProvider dependency.
     */
    private Binding<DaoProvider> provider;

    public ProvideFavouriteDownloadableDaoProvidesAdapter(AndroidModule module) {
      super("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.FavouriteDownloadable, java.lang.Long>", false, "com.ixnelio.android.ioc.AndroidModule", "provideFavouriteDownloadableDao");
      this.module = module;
      setLibrary(false /*library*/);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      provider = (Binding<DaoProvider>) linker.requestBinding("com.ixnelio.android.db.access.DaoProvider", AndroidModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(provider);
    }

    /**
     * Returns the FavouriteDownloadable Dao from the shared provider on every injection.
     */
    @Override
    public Dao<FavouriteDownloadable, Long> get() {
      return module.provideFavouriteDownloadableDao(provider.get());
    }
  }
}
