/*
 * Fills the dependencies of a P2PCallFragment: its Android injector, the P2PCallManager, an
 * AudioSwitch, the DB and the P2PCallViewModelImpl. injectMembers takes one value from each of the
 * five providers and writes it through the matching setter. The static setters can also be called
 * one at a time.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall;

import app.pivo.android.meet.ui.viewmodel.impl.P2PCallViewModelImpl;
import app.pivo.android.meet.util.DB;
import app.pivo.android.meet.videosdk.P2PCallManager;

import com.twilio.audioswitch.AudioSwitch;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class P2PCallFragment_MembersInjector implements MembersInjector<P2PCallFragment> {
  /**
   * Supplies the injector that the DaggerFragment base class holds. It is written through
   * DaggerFragment_MembersInjector rather than a local setter.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<P2PCallManager> roomManagerProvider;

  private final Provider<AudioSwitch> audioSwitchProvider;

  private final Provider<DB> dbProvider;

  private final Provider<P2PCallViewModelImpl> roomViewModelProvider;

  public P2PCallFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<P2PCallManager> roomManagerProvider,
      Provider<AudioSwitch> audioSwitchProvider, Provider<DB> dbProvider,
      Provider<P2PCallViewModelImpl> roomViewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.roomManagerProvider = roomManagerProvider;
    this.audioSwitchProvider = audioSwitchProvider;
    this.dbProvider = dbProvider;
    this.roomViewModelProvider = roomViewModelProvider;
  }

  public static MembersInjector<P2PCallFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<P2PCallManager> roomManagerProvider,
      Provider<AudioSwitch> audioSwitchProvider, Provider<DB> dbProvider,
      Provider<P2PCallViewModelImpl> roomViewModelProvider) {
    return new P2PCallFragment_MembersInjector(androidInjectorProvider, roomManagerProvider, audioSwitchProvider, dbProvider, roomViewModelProvider);
  }

  @Override
  public void injectMembers(P2PCallFragment instance) {
    // The base-class field is set first, then this class's fields in declaration order. Each
    // provider's get runs once per injection, so a scoped provider returns the shared instance and
    // an unscoped one builds a new object.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectRoomManager(instance, roomManagerProvider.get());
    injectAudioSwitch(instance, audioSwitchProvider.get());
    injectDb(instance, dbProvider.get());
    injectRoomViewModel(instance, roomViewModelProvider.get());
  }

  /**
   * Each setter writes its field directly with no null check, so these fields must stay
   * non-private for the assignments to compile.
   */
  public static void injectRoomManager(P2PCallFragment instance, P2PCallManager roomManager) {
    instance.roomManager = roomManager;
  }

  public static void injectAudioSwitch(P2PCallFragment instance, AudioSwitch audioSwitch) {
    instance.audioSwitch = audioSwitch;
  }

  public static void injectDb(P2PCallFragment instance, DB db) {
    instance.db = db;
  }

  public static void injectRoomViewModel(P2PCallFragment instance,
      P2PCallViewModelImpl roomViewModel) {
    instance.roomViewModel = roomViewModel;
  }
}
