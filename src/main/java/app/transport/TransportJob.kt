package app.transport

/** Where a transport event goes: the name of the backend that sends it. */
class TransportJob(val backendName: String)
