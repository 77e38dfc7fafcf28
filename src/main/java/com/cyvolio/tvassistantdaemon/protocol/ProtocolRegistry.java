/*
 * Binds each request path the embedded HTTP server answers to its handler by calling
 * registerHandler on the given HttpServerService once per route. Every handler is a new instance
 * made here, and the registry keeps no reference to it or to the service. The url and handler
 * locals are reassigned for each route, so each registerHandler call passes the pair assigned just
 * before it.
 */
package com.cyvolio.tvassistantdaemon.protocol;

import com.cyvolio.tvassistantdaemon.httpserver.HttpServerService;
import com.cyvolio.tvassistantdaemon.httpserver.UriHandler;

public class ProtocolRegistry {
    
    /**
     * Each call adds one fixed path-to-handler mapping.
     */
    public static void registerHandlers(HttpServerService service) {
        String url;
        UriHandler handler;
        
        // /Ping returns the device description and records a client connection.
        url = "/Ping";
        handler = new PingHandler();
        service.registerHandler(url, handler);
        
        url = "/GetSysInfo";
        handler = new GetDeviceInfo();
        service.registerHandler(url, handler);

        url = "/GetAppList";
        handler = new PollData();
        service.registerHandler(url, handler);
        
        url = "/GetAppIcon";
        handler = new GetAppIcon();
        service.registerHandler(url, handler);
        
        url = "/GetDownloadInfoList";
        handler = new GetDownloadInfoList();
        service.registerHandler(url, handler);
        
        // /LaunchApp starts an installed app by package name.
        url = "/LaunchApp";
        handler = new LaunchAppHandler();
        service.registerHandler(url, handler);

        url = "/InstallComplete";
        handler = new ReportInstallResult();
        service.registerHandler(url, handler);
        
        // /UninstallComplete is how a client reports the outcome of a removal, while /Uninstall
        // below starts one.
        url = "/UninstallComplete";
        handler = new UninstallCompleteHandler();
        service.registerHandler(url, handler);
        
        url = "/Install";
        handler = new InstallHandler();
        service.registerHandler(url, handler);
        
        url = "/Uninstall";
        handler = new UninstallHandler();
        service.registerHandler(url, handler);
        
        url = "/Controller";
        handler = new SendKeyEvent();
        service.registerHandler(url, handler);

        url = "/GetStorageInfo";
        handler = new GetStorageInfo();
        service.registerHandler(url, handler);

        url = "/ClearMemory";
        handler = new ClearMemory();
        service.registerHandler(url, handler);

        url = "/DeepScan";
        handler = new DeepScanHandler();
        service.registerHandler(url, handler);

        url = "/CancelScan";
        handler = new CancelScanHandler();
        service.registerHandler(url, handler);

        url = "/DeleteFile";
        handler = new DeleteFileHandler();
        service.registerHandler(url, handler);

        // /QueryMedia starts a media query through the socket service for the requesting host.
        url = "/QueryMedia";
        handler = new QueryMediaHandler();
        service.registerHandler(url, handler);

        // /AddFavorite and /RemoveFavorite form a pair; removal updates both the favorite store
        // and the app info.
        url = "/AddFavorite";
        handler = new AddFavoriteHandler();
        service.registerHandler(url, handler);

        url = "/RemoveFavorite";
        handler = new RemoveFavoriteHandler();
        service.registerHandler(url, handler);

        // /PlayVideo plays one item with a client-chosen type, and /PlayMultiVideo takes a Base64
        // path and always uses type 1.
        url = "/PlayVideo";
        handler = new PlayVideoHandler();
        service.registerHandler(url, handler);

        url = "/PlayMultiVideo";
        handler = new PlayMultiVideoHandler();
        service.registerHandler(url, handler);
    }
}
