// Stand-in for Flutter's PlatformViewsController: the stand-in engine shows no platform views.
package io.flutter.plugin.platform;

public class PlatformViewsController {
}
