// Script of the sample presentations (written in the head of the devices that run scripts)
function sampleHello() {
	return "Hello";
}
