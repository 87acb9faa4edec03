package app.transport

/** One event handed to the transport for sending. */
class EventData
