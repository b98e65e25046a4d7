// Stand-in for the Agora RTM SDK (io.agora.rtm), written from the app's calls: routes inside the process.
package io.agora.rtm;

public class RtmChannelMember {
}
