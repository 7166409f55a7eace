// Stand-in for KuaiShou turbo (ad attribution): not the vendor's code; the kind of game server reported.
package com.kwai.monitor.log;

public enum ServerType {
    MixtureServer
}
