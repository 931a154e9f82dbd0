/*
 * Dagger binding that supplies AgendaItemRepository. attach resolves bindings for the five
 * constructor arguments and for the BaseRepository members, and getDependencies reports them to
 * the graph. get builds the repository through its constructor and then injects inherited members.
 * attach must run before get or injectMembers, because the binding fields stay null until then.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.Meeting;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.dao.Dao;

import java.util.Set;

import javax.inject.Provider;

public final class AgendaItemRepository$$InjectAdapter extends Binding<AgendaItemRepository> implements Provider<AgendaItemRepository>, MembersInjector<AgendaItemRepository> {
    private Binding<Dao<AgendaItem, Long>> dao;
    private Binding<Dao<Meeting, Long>> meetingsDao;
    private Binding<Context> appContext;
    private Binding<Acl> acl;
    private Binding<NoteRepository> notesRepo;
    private Binding<BaseRepository> supertype;

    public AgendaItemRepository$$InjectAdapter() {
        // Passes the provide key, the members-injection key, false so each get creates a new
        // instance, and the class that needs the binding.
        super("com.ixnelio.android.repository.AgendaItemRepository", "members/com.ixnelio.android.repository.AgendaItemRepository", false, AgendaItemRepository.class);
    }

    @Override
    public void attach(Linker linker) {
        dao = (Binding<Dao<AgendaItem, Long>>) linker.requestBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.AgendaItem, java.lang.Long>", AgendaItemRepository.class, getClass().getClassLoader());
        meetingsDao = (Binding<Dao<Meeting, Long>>) linker.requestBinding("de.greenrobot.dao.Dao<com.ixnelio.common.db.model.Meeting, java.lang.Long>", AgendaItemRepository.class, getClass().getClassLoader());
        // The Named qualifier is part of the key, so only a Context bound as appContext matches.
        appContext = (Binding<Context>) linker.requestBinding("@javax.inject.Named(value=appContext)/android.content.Context", AgendaItemRepository.class, getClass().getClassLoader());
        acl = (Binding<Acl>) linker.requestBinding("com.ixnelio.android.db.datastore.acl.Acl", AgendaItemRepository.class, getClass().getClassLoader());
        notesRepo = (Binding<NoteRepository>) linker.requestBinding("com.ixnelio.android.repository.NoteRepository", AgendaItemRepository.class, getClass().getClassLoader());
        // Requested by members key, for fields declared in BaseRepository. It is reported in
        // injectMembersBindings rather than getBindings.
        supertype = (Binding<BaseRepository>) linker.requestBinding("members/com.ixnelio.android.repository.base.BaseRepository", AgendaItemRepository.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(dao);
        getBindings.add(meetingsDao);
        getBindings.add(appContext);
        getBindings.add(acl);
        getBindings.add(notesRepo);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AgendaItemRepository get() {
        // Arguments follow the order of AgendaItemRepository's constructor. injectMembers then
        // fills superclass fields on the new object before it is returned.
        AgendaItemRepository result = new AgendaItemRepository(dao.get(), meetingsDao.get(), appContext.get(), acl.get(), notesRepo.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AgendaItemRepository object) {
        // Only superclass members are injected here, because this class receives its own
        // dependencies through the constructor.
        supertype.injectMembers(object);
    }
}
