// Part of the CRM server stand-in: the handlers for the member jobs' service codes.
package crmserver;

final class MemberHandlers {
	static void register(CrmServer s) {
	}
}
