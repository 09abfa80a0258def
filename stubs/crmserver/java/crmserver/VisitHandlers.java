// Part of the CRM server stand-in: the handlers for the visit jobs' service codes.
package crmserver;

final class VisitHandlers {
	static void register(CrmServer s) {
	}
}
