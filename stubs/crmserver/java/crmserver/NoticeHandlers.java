// Part of the CRM server stand-in: the handlers for the notice jobs' service codes.
package crmserver;

final class NoticeHandlers {
	static void register(CrmServer s) {
	}
}
