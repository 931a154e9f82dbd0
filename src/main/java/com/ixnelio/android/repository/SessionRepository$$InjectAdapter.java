/*
 * Dagger 1 binding that builds SessionRepository instances. attach resolves one binding per
 * constructor argument plus the members binding of BaseRepository, and getDependencies reports
 * them to the graph. get then calls the constructor with the resolved values and injects the base
 * class's fields. attach must run before get or injectMembers, because until then every binding
 * field is null.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.common.db.model.Session;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.dao.Dao;

import java.util.Set;

import javax.inject.Provider;

public final class SessionRepository$$InjectAdapter extends Binding<SessionRepository> implements MembersInjector<SessionRepository>, Provider<SessionRepository> {
  /**
   * There is one binding per constructor parameter, in constructor order; supertype instead
   * carries the field injection declared in BaseRepository.
   */
  private Binding<Dao<Session, Long>> dao;
  private Binding<Context> appContext;
  private Binding<Acl> acl;
  private Binding<AgendaItemRepository> favRepo;
  private Binding<NoteRepository> notesRepo;
  private Binding<BaseRepository> supertype;

  public SessionRepository$$InjectAdapter() {
    // Passes the class name as the provide key, the members/ form for field injection and false
    // for the singleton flag; the class itself is recorded as what requires the binding.
    super("com.ixnelio.android.repository.SessionRepository", "members/com.ixnelio.android.repository.SessionRepository", false, SessionRepository.class);
  }

  /**
   * Links this {@code Binding<SessionRepository>} to its dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dao = (Binding<Dao<Session, Long>>) linker.requestBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Session, java.lang.Long>", SessionRepository.class, getClass().getClassLoader());
    // The key carries the @Named(appContext) qualifier, so it resolves to the same named Context
    // the constructor parameter asks for.
    appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", SessionRepository.class, getClass().getClassLoader());
    acl = (Binding<Acl>) linker.requestBinding("com.ixnelio.android.db.datastore.acl.Acl", SessionRepository.class, getClass().getClassLoader());
    favRepo = (Binding<AgendaItemRepository>) linker.requestBinding("com.ixnelio.android.repository.AgendaItemRepository", SessionRepository.class, getClass().getClassLoader());
    notesRepo = (Binding<NoteRepository>) linker.requestBinding("com.ixnelio.android.repository.NoteRepository", SessionRepository.class, getClass().getClassLoader());
    // The trailing false lets the base class's members binding be linked even if BaseRepository
    // declares no injected fields.
    supertype = (Binding<BaseRepository>) linker.requestBinding("members/com.ixnelio.android.repository.base.BaseRepository", SessionRepository.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the dependencies of this type to {@code getBindings} and {@code
   * injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dao);
    getBindings.add(appContext);
    getBindings.add(acl);
    getBindings.add(favRepo);
    getBindings.add(notesRepo);
    // Only the supertype goes into the members set, because get consumes the constructor arguments
    // while BaseRepository fields are set later by injectMembers.
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this {@code SessionRepository}.
   */
  @Override
  public SessionRepository get() {
    SessionRepository result = new SessionRepository(dao.get(), appContext.get(), acl.get(), favRepo.get(), notesRepo.get());
    // Base-class fields are injected only after the constructor returns, so they are not yet set
    // while the SessionRepository constructor runs.
    injectMembers(result);
    return result;
  }

  /**
   * Injects the supertype's members into the given instance.
   */
  @Override
  public void injectMembers(SessionRepository object) {
    supertype.injectMembers(object);
  }
}
