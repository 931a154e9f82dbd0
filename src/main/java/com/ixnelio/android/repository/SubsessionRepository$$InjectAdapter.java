/*
 * Dagger 1 binding that creates SubsessionRepository instances. attach looks up a binding for each
 * constructor argument and the members binding of BaseRepository, and getDependencies hands them
 * to the graph. get builds the object from the resolved values and then injects the base class's
 * fields. Every binding field stays null until attach has run, so get and injectMembers depend on
 * it being called first.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.common.db.model.Subsession;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.dao.Dao;

import java.util.Set;

import javax.inject.Provider;

public final class SubsessionRepository$$InjectAdapter extends Binding<SubsessionRepository> implements MembersInjector<SubsessionRepository>, Provider<SubsessionRepository> {
  /**
   * These hold one binding per SubsessionRepository constructor parameter in constructor order;
   * supertype covers field injection declared in BaseRepository.
   */
  private Binding<Dao<Subsession, Long>> dao;
  private Binding<Context> appContext;
  private Binding<Acl> acl;
  private Binding<AgendaItemRepository> favRepo;
  private Binding<NoteRepository> notesRepo;
  private Binding<BaseRepository> supertype;

  public SubsessionRepository$$InjectAdapter() {
    // Gives the class name as the provide key, the members/ form for field injection and false as
    // the singleton flag, with the class recorded as the requirer.
    super("com.ixnelio.android.repository.SubsessionRepository", "members/com.ixnelio.android.repository.SubsessionRepository", false, SubsessionRepository.class);
  }

  /**
   * Links this {@code Binding<SubsessionRepository>} to its dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dao = (Binding<Dao<Subsession, Long>>) linker.requestBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Subsession, java.lang.Long>", SubsessionRepository.class, getClass().getClassLoader());
    // The qualifier in this key matches the constructor's @Named("appContext") annotation, so the
    // same named Context is supplied.
    appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", SubsessionRepository.class, getClass().getClassLoader());
    acl = (Binding<Acl>) linker.requestBinding("com.ixnelio.android.db.datastore.acl.Acl", SubsessionRepository.class, getClass().getClassLoader());
    favRepo = (Binding<AgendaItemRepository>) linker.requestBinding("com.ixnelio.android.repository.AgendaItemRepository", SubsessionRepository.class, getClass().getClassLoader());
    notesRepo = (Binding<NoteRepository>) linker.requestBinding("com.ixnelio.android.repository.NoteRepository", SubsessionRepository.class, getClass().getClassLoader());
    // The trailing false allows BaseRepository to have no injected fields without failing the
    // link.
    supertype = (Binding<BaseRepository>) linker.requestBinding("members/com.ixnelio.android.repository.base.BaseRepository", SubsessionRepository.class, getClass().getClassLoader(), false, true);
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
    // The constructor arguments are needed by get, and the supertype is needed by injectMembers,
    // hence the two separate sets.
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this {@code SubsessionRepository}.
   */
  @Override
  public SubsessionRepository get() {
    SubsessionRepository result = new SubsessionRepository(dao.get(), appContext.get(), acl.get(), favRepo.get(), notesRepo.get());
    // The constructor runs first and BaseRepository fields are injected afterwards, so those
    // fields are unset inside the constructor.
    injectMembers(result);
    return result;
  }

  /**
   * Injects the supertype's members into the given instance.
   */
  @Override
  public void injectMembers(SubsessionRepository object) {
    supertype.injectMembers(object);
  }
}
