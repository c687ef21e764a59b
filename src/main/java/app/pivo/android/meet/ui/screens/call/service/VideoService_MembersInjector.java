/*
 * Injects the P2PCallManager into a VideoService by writing its roomManager field directly.
 * injectMembers takes a fresh value from the provider on each call and passes it to the static
 * injectRoomManager, which can also be called on its own with a ready manager.
 */
package app.pivo.android.meet.ui.screens.call.service;

import app.pivo.android.meet.videosdk.P2PCallManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoService_MembersInjector implements MembersInjector<VideoService> {
  private final Provider<P2PCallManager> roomManagerProvider;

  public VideoService_MembersInjector(Provider<P2PCallManager> roomManagerProvider) {
    this.roomManagerProvider = roomManagerProvider;
  }

  public static MembersInjector<VideoService> create(Provider<P2PCallManager> roomManagerProvider) {
    return new VideoService_MembersInjector(roomManagerProvider);
  }

  @Override
  public void injectMembers(VideoService instance) {
    injectRoomManager(instance, roomManagerProvider.get());
  }

  public static void injectRoomManager(VideoService instance, P2PCallManager roomManager) {
    instance.roomManager = roomManager;
  }
}
