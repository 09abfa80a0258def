// Part of the CRM server stand-in: the handlers for the points jobs' service codes.
package crmserver;

final class PointsHandlers {
	static void register(CrmServer s) {
	}
}
