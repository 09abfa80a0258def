// Part of the CRM server stand-in: the handlers for the sales jobs' service codes.
package crmserver;

final class SalesHandlers {
	static void register(CrmServer s) {
	}
}
