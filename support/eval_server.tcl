# Tcl eval server for the Virtual FMC-CE Card.
# Source it into Vivado: vivado -mode tcl -source eval_server.tcl
# Listens on port 2540; each line a client sends is printed, evaluated at
# global level, and its result (or error message) goes back as one line.

namespace eval eval_server {
    variable port 2540
}

proc eval_server::accept {chan addr port} {
    fconfigure $chan -buffering line -blocking 0
    fileevent $chan readable [list eval_server::serve $chan]
}

proc eval_server::serve {chan} {
    if {[catch {gets $chan line} count]} {
        catch {close $chan}
        return
    }
    if {$count >= 0} {
        puts $line
        flush stdout
        catch {uplevel #0 $line} result
        # the client may have closed already
        catch {
            puts $chan [string map {\n " "} $result]
            flush $chan
        }
    }
    if {[eof $chan]} {
        catch {close $chan}
    }
}

socket -server eval_server::accept $eval_server::port
vwait forever
