# Stand-in for Vivado, its hardware server and the FMC-CE board: not the real
# tools. It defines only the commands the Virtual FMC-CE Card sends, then serves
# them on port 2540 through the project's own support/eval_server.tcl.
# Run: tclsh stubs/vivado.tcl

# The board's objects and their properties
set devices {arm_dap_0 xc7z020_1}
array set property {}

proc open_hw {} {
    return hw
}

proc connect_hw_server {args} {
    return localhost
}

proc get_hw_servers {args} {
    return localhost
}

proc get_hw_targets {args} {
    return localhost/xilinx_tcf/Digilent/FMCCE
}

proc open_hw_target {target} {
    return $target
}

proc get_hw_devices {} {
    return $::devices
}

proc refresh_hw_device {device} {
    return $device
}

proc get_hw_vios {args} {
    return hw_vio_1
}

proc refresh_hw_vio {vio} {
    return $vio
}

# get_hw_probes NAME ?-of_objects VIO?
proc get_hw_probes {name args} {
    return $name
}

proc set_property {name value objects} {
    foreach object $objects {
        set ::property($object,$name) $value
    }
    return ""
}

proc get_property {name object} {
    if {[info exists ::property($object,$name)]} {
        return $::property($object,$name)
    }
    # a probe's value never set reads 0
    return 0
}

proc program_hw_devices {device} {
    set file [get_property PROGRAM.FILE $device]
    if {![file exists $file]} {
        error "no such bitstream file: $file"
    }
    set ::property($device,PROGRAMMED) 1
    return $device
}

# The board's design: the Rosetta buttons light their own LEDs
proc commit_hw_vio {probes} {
    foreach probe $probes {
        if {$probe eq "emb_dsgn_i/vio_0_probe_out1"} {
            set ::property(emb_dsgn_i/GPIO_LEDs_rosetta_gpio_io_o,INPUT_VALUE) [get_property OUTPUT_VALUE $probe]
        }
    }
    return $probes
}

source [file join [file dirname [info script]] .. support eval_server.tcl]
