{"response": {
	"status": {"success": false, "code": 500, "message": "INTERNAL ERROR"},
	"product": {"item": [{"item_id": 107, "item_status": {"success": true}, "sku": "item-007"}]}
}}
